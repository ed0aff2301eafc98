package app.vpn.core.vos.data.source;

import org.malwarebytes.lib.vos.data.model.MullvadServersResponse;
import org.malwarebytes.lib.vos.data.model.VosException;

/**
 * Receives the outcome of a server list fetch.
 */
public interface ServersCallback {
    void onSuccess(MullvadServersResponse servers);

    void onFailure(VosException e);
}
