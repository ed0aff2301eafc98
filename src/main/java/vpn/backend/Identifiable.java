package vpn.backend;

/**
 * Marker interface
 */
public interface Identifiable {
}
