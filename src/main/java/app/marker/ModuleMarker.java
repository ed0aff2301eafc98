/*
 * Declares an empty public marker interface with no methods.
 */
package app.marker;

public interface ModuleMarker {

}
