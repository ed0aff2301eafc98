/*
 * Saves the manager's history as encrypted JSON to the backup file on external storage, the file
 * loadHistory falls back to when the preferences hold nothing usable.
 */
package machine.id;

import android.os.Environment;

import app.logging.Logger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.function.Consumer;

import org.malwarebytes.lib.security.SaltMine;

public final class PersistentMachineIdWriter implements Consumer<MachineIdManager.MachineIdHistory> {
    public final MachineIdManager manager;

    public PersistentMachineIdWriter(MachineIdManager manager) {
        this.manager = manager;
    }

    @Override
    public void accept(MachineIdManager.MachineIdHistory history) {
        if (manager.persistentFile == null)  {
            manager.persistentFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "persistent.mb");
        }

        // The file is truncated when it is opened, before encryption runs, so a failed encryption
        // leaves it empty. Failures are logged, not thrown.
        try (FileWriter writer = new FileWriter(manager.persistentFile)) {
            String json = manager.gson.toJson(manager.history);
            String encrypted = manager.saltMine.encryptJsonString(json);

            writer.write(encrypted);
        } catch (IOException | SaltMine.SaltMineException e) {
            Logger.e(manager, "Exception writing persistent file - " + e.getClass().getSimpleName() + " - " +
                    e.getMessage() + (e.getCause() != null ? " - " + e.getCause().getMessage() : ""));
        }
    }
}
