/*
 * Declares an empty interface; CodeFormatWatcher casts its listener field to LicenseKeyListener.
 */
package app.vpn.input;

public interface InputListener {
}
