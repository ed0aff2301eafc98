/*
 * Picks and keeps a device identifier: the Android ID when it is usable, otherwise the build
 * fingerprint, otherwise a UUID derived from build fields. The current id and the ids it replaced
 * live in a MachineIdHistory. The history is loaded from SharedPreferences or, failing that, from
 * an encrypted file on external storage, and storeHistory writes it to both. history is null until
 * loadHistory runs, so deliverMachineIds and attemptPersistence load it before calling
 * ensureMachineId. fetchMachineIds either delivers at once or hands a MachineIdRefreshTask to a
 * deferrer.
 */
package machine.id;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import app.key.store.KeystoneRegistrar;
import app.mobile.shared.licensing.domain.contract.DeviceIdentityProvider;
import app.logging.Logger;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Stream;

import org.malwarebytes.lib.security.SaltMine;

public class MachineIdManager implements DeviceIdentityProvider {
    protected static final String PREF_KEY_MACHINE_IDS = "machine_ids";

    /**
     * Set once ensureMachineId has run, so hardware ids are examined at most once per manager
     * instance.
     */
    public final AtomicBoolean initialized = new AtomicBoolean(false);
    public final WeakReference<Application> applicationRef;
    public transient File persistentFile;
    public final SaltMine saltMine;
    public final SharedPreferences prefs;
    public final Gson gson;
    public MachineIdHistory history;

    @Override
    public String getDeviceName() {
        // The parts are joined with no separators; for example, manufacturer "M", model "X1" and
        // SDK 30 give "MX1Android30".
        return String.format("%s%sAndroid%s", Build.MANUFACTURER, Build.MODEL, Build.VERSION.SDK_INT);
    }

    public final void ensureMachineId() {
        synchronized(this) {
            if (!this.initialized.get()) {
                String id = null;
                String adid = Settings.Secure.getString(this.applicationRef.get().getContentResolver(), "android_id");
                if (!TextUtils.isEmpty(adid)) {
                    // Replacing zeros and dashes with spaces and then trimming leaves nothing for
                    // an id made only of those characters. For example, "0000-0000" becomes empty
                    // and is rejected.
                    boolean hasNumbers = !TextUtils.isEmpty(adid.replace('0', ' ').replace('-', ' ').trim());
                    if (hasNumbers && !adid.equals("9774d56d682e549c")) {
                        id = adid;
                    }
                }

                // A usable Android ID that differs from the stored one replaces it. The old id is
                // archived first, so it still reaches the registrar in the archived list.
                if (!TextUtils.isEmpty(id) && (this.history.machineId == null || !this.history.machineId.getToken().equals(id))) {
                    this.archiveCurrentMachineId();
                    this.history.machineId = new MachineId(id);
                    this.storeHistory();
                    Logger.i(this, "Added MachineId: " + this.history.machineId);
                } else if (this.history.machineId == null && TextUtils.isEmpty(id)) {
                    // Reached only when no usable Android ID was found and nothing is stored yet.
                    // An existing id is otherwise kept unchanged.
                    id = Build.FINGERPRINT;
                    if (TextUtils.isEmpty(id)) {
                        id = this.generateFallbackId();
                    }

                    this.archiveCurrentMachineId();
                    this.history.machineId = new MachineId(id);
                    this.storeHistory();
                    Logger.i(this, "Added MachineId: " + this.history.machineId + " from fingerprint");
                }

                this.initialized.set(true);
            } else  {
                Logger.d(this, "Skipped looking at hardware IDs since we have already done that once in our lifetime.");
            }
        }
    }

    /**
     * Moves the current id into the archived set and clears it, so the caller must assign a new
     * current id afterwards; a null current id does nothing. The monitor is reentrant, so calling
     * this from inside ensureMachineId's synchronized block does not block.
     */
    public final synchronized void archiveCurrentMachineId() {
        if (this.history.machineId != null) {
            this.history.machineIds.add(this.history.machineId);
            Logger.d(this, "Archived MachineId: " + this.history.machineId);
            this.history.machineId = null;
        }
    }

    /**
     * Loads the history lazily, settles the current id, and then hands the registrar the current
     * id and an ArrayList copy of the archived set. The registrar therefore cannot change the
     * stored set.
     */
    public final synchronized void deliverMachineIds(KeystoneRegistrar callback) {
        if (this.history == null) {
            this.history = this.loadHistory();
        }

        this.ensureMachineId();
        callback.register(this.history.machineId, new ArrayList(this.history.machineIds));
    }

    @Override
    public synchronized void fetchMachineIds(KeystoneRegistrar callback, MachineIdDeferrer deferrer) {
        // A null deferrer, or one that is already ready, means immediate delivery. Otherwise the
        // task calls deliverMachineIds later, when the deferrer runs it.
        if (deferrer != null && !deferrer.isReady()) {
            deferrer.whenReady(new MachineIdRefreshTask(this, callback));
        } else {
            this.deliverMachineIds(callback);
        }
    }

    public final synchronized void storeHistory() {
        Logger.d(this, "Storing Machine ID History");
        // The one-element stream runs the prefs writer in peek and then the file writer in the
        // terminal forEach. Preferences are therefore written before the file for the same history
        // object.
        Stream.of(this.history).peek(new MachineIdStorePrefsConsumer(this)).forEach(new PersistentMachineIdWriter(this));
    }

    /**
     * Loads, settles and rewrites the history. Any Exception is logged and swallowed rather than
     * passed to the caller.
     */
    @Override
    public void attemptPersistence() {
        try {
            if (this.history == null) {
                this.history = this.loadHistory();
            }

            if (this.history != null) {
                this.ensureMachineId();
                this.storeHistory();
            }
        } catch (Exception e) {
            Logger.e(this, "Failed in attemptPersistentFile with " + e.getClass().getSimpleName() + ": " + e.getMessage());
        }

    }

    /**
     * Builds "35" plus one digit per Build field, each digit being that field's length modulo 10.
     * For example, lengths 7, 6, 5, 7, 8 and 6 give "35765786". The hashCode of that string fills
     * the UUID's high 64 bits.
     */
    public final String generateFallbackId() {
        StringBuilder sb = new StringBuilder();
        sb.append("35");
        sb.append(Build.BOARD.length() % 10);
        sb.append(Build.BRAND.length() % 10);
        sb.append(Build.DEVICE.length() % 10);
        sb.append(Build.MANUFACTURER.length() % 10);
        sb.append(Build.MODEL.length() % 10);
        sb.append(Build.PRODUCT.length() % 10);
        String str = sb.toString();

        try {
            // SERIAL is read reflectively as a static field, and its hashCode fills the low 64
            // bits. A null value uses the hash of "serial1" instead.
            Field field = Build.class.getField("SERIAL");
            Object object = field.get((Object)null);
            String serial = object != null ? object.toString() : "serial1";
            return (new UUID((long)str.hashCode(), (long)serial.hashCode())).toString();
        } catch (Exception e) {
            // If the reflective read throws, the low bits come from a fixed constant, so the
            // result depends only on the build-field digits.
            return (new UUID((long)str.hashCode(), 1983758526L)).toString();
        }
    }

    public final MachineIdHistory loadHistory() {
        MachineIdHistory localHistory = null;

        Logger.d(this, "Loading Machine ID Pref Data");
        String histJson = this.prefs.getString(PREF_KEY_MACHINE_IDS, null);
        if (histJson != null)  {
            try {
                // If fromJson throws JsonParseException, the file backup is tried next.
                localHistory = this.gson.fromJson(histJson, MachineIdHistory.class);
            } catch (JsonParseException e) {
                Logger.f(this, "Error processing this machine history json: " + histJson, e);
            }
        }

        if (localHistory == null) {
            try {
                if (this.persistentFile == null) {
                    // Resolved lazily to persistent.mb at the external storage root, the same path
                    // PersistentMachineIdWriter uses.
                    this.persistentFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "persistent.mb");
                }

                if (this.persistentFile.exists()) {
                    String decrypted = null;

                    try (FileInputStream stream = new FileInputStream(this.persistentFile);
                         InputStreamReader inputStreamReader = new InputStreamReader(stream);
                         BufferedReader reader = new BufferedReader(inputStreamReader)) {
                        StringBuilder sb = new StringBuilder();

                        String line;
                        while((line = reader.readLine()) != null) {
                            sb.append(line).append('\n');
                        }

                        // A read or decryption failure skips this assignment and leaves decrypted
                        // null, so loading goes on to start a new history.
                        decrypted = this.saltMine.decryptJsonString(sb.toString());
                    } catch (IOException | SaltMine.SaltMineException readException) {
                        Logger.e(this, "Read Exception occurred - " + readException.getClass().getSimpleName() + " - " + readException.getMessage());
                    }

                    if (decrypted != null) {
                        localHistory = this.gson.fromJson(decrypted, MachineIdHistory.class);
                    }
                }
            } catch (JsonParseException | SecurityException e) {
                Logger.f(this, "non-Read Exception occurred", e);
            }
        } else {
            Logger.d(this, "Restored Machine History from Prefs");
        }

        // When neither source produced data, the method returns an empty history rather than null.
        if (localHistory == null) {
            Logger.d(this, "Started a new Machine History");
            localHistory = new MachineIdHistory((MachineIdRefreshTask)null);
        } else {
            Logger.d(this, "Restored Machine History from Persistent Backup");
        }

        return localHistory;
    }

    public MachineIdManager(Gson gson, Application application, SharedPreferences prefs) {
        this.gson = gson;
        this.applicationRef = new WeakReference(application);
        this.prefs = prefs;

        this.saltMine = new SaltMine();
    }

    /**
     * Serialized as a whole into both the preferences and the backup file. The set accumulates
     * every id archived by archiveCurrentMachineId.
     */
    public static class MachineIdHistory {
        @SerializedName("T3982598jN")
        public MachineId machineId;
        @SerializedName("v1ivj8oie-89yew5f")
        public Set<MachineId> machineIds;

        /**
         * Gson uses this no-argument constructor, so stored JSON that lacks the archived-set key
         * still yields an empty set rather than null.
         */
        public MachineIdHistory() {
            this.machineId = null;
            this.machineIds = new HashSet();
        }

        public MachineIdHistory(MachineIdRefreshTask ignored) {
            this();
        }
    }
}
