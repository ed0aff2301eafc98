package app.brabedex.factory;

import app.brabedex.model.VpnEnvironmentListener;

/**
 * Builds keygen services through create(); StyxServiceFactoryImpl is the implementation.
 */
public interface StyxServiceFactory {
    VpnEnvironmentListener create();
}
