/*
 * Holds the diagnostics manager, the tunnel settings and a string instance for the session store
 * component. The string is wrapped by InstanceFactory into a Provider whose get() returns that
 * same string each time.
 */
package app.session.store;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

import vpn.api.TunnelConfig;
import app.diagnostics.DiagnosticsManager;

public final class StoreComponentImpl implements StoreComponent {
  public final DiagnosticsManager diagnosticsManager;
  public final TunnelConfig appSettings;
  public Provider<String> instance;

  public StoreComponentImpl(DiagnosticsManager diagnosticsManager,
                            TunnelConfig appSettings,
                            String instance,
                            StoreModule storeModule) {
    this.diagnosticsManager = diagnosticsManager;
    this.appSettings = appSettings;
    this.instance = InstanceFactory.create(instance);
  }
}
