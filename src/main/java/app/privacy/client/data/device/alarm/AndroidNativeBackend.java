package app.privacy.client.data.device.alarm;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collection;

import vpn.backend.NativeBackend;

/**
 * Runs commands as root through su, each in its own shell.
 */
public final class AndroidNativeBackend implements NativeBackend {

    public final Context context;

    public AndroidNativeBackend(Context context) {
        this.context = context;
    }

    /**
     * Adds the command's output lines to output and returns its exit code.
     */
    @Override
    public int runCommand(Collection<String> output, String command) throws IOException {
        Process process = new ProcessBuilder("su", "-c", command).redirectErrorStream(true).start();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (output != null) {
                    output.add(line);
                }
            }
        }
        try {
            return process.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("Interrupted while waiting for su", e);
        }
    }

    /**
     * Each command's shell ends with it, so no shell is left to end here.
     */
    @Override
    public void shutdown() {
    }
}
