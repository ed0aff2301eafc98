package app.android.core.vpn.domain.store;

import app.serverlist.ServerListContext;

import java.util.List;

import org.malwarebytes.lib.vos.data.model.servertree.MullvadCountry;

/**
 * Cache of the server list shown by the server screen.
 */
public interface ServerCacheStore {
    void saveServerList(List<MullvadCountry> countries);

    void loadServerList(ServerListContext context);
}
