/*
 * Groups the VPN parts a caller needs (controller, settings, manager, observer and menu info),
 * each behind its own accessor.
 */
package vpn.service;

import vpn.api.TunnelConfig;
import vpn.api.TunnelController;
import vpn.api.TunnelInfo;
import vpn.api.TunnelObserver;
import vpn.backend.VpnManager;

public interface VpnComponents {

    TunnelController getController();

    // Settings management interface
    TunnelConfig getSettings();

    VpnManager getVpnManager();

    TunnelObserver getObserver();

    TunnelInfo getInfo();
}
