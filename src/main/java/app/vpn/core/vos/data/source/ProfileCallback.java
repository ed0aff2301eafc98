package app.vpn.core.vos.data.source;

/**
 * Marker for the callback of a connections update; the provider reads its fields.
 */
public interface ProfileCallback {
}
