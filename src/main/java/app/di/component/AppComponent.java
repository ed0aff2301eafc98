/*
 * Marker for the app component; adds nothing beyond VpnComponents.
 */
package app.di.component;

import vpn.service.VpnComponents;

public interface AppComponent extends VpnComponents {
}
