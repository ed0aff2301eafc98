/*
 * Empty marker type for objects handed to the key widget's click handling.
 */
package app.keywidget.listeners;

public interface KeyWidgetCallback {}
