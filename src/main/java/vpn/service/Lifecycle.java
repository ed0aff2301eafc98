/*
 * Lets callers ask whether a service is started or connected, and stop it; stopping may throw
 * IOException.
 */
package vpn.service;

import java.io.IOException;

public interface Lifecycle {

    boolean isStarted();

    void stop() throws IOException;

    boolean isConnected();

}
