package vpn.backend;

/**
 * Implemented by the activity or fragment that receives the VPN permission result
 */
public interface VpnHost {
}
