/*
 * Contract for running a command with a caller-supplied output collection, and for shutting down;
 * both may throw IOException.
 */
package vpn.backend;

import java.io.IOException;
import java.util.Collection;

public interface NativeBackend {
    int runCommand(Collection<String> output, String command) throws IOException;

    void shutdown() throws IOException;
}
