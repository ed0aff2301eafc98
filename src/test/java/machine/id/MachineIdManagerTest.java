/*
 * Checks that the machine id sent during licence registration survives an app restart, whether
 * only the preferences or only the persistent file on external storage still holds it.
 * registeredId runs one registration through the licence manager, waits for its failure callback,
 * and reads the id from the MachineIdManager's history. The test compares that id before and after
 * each simulated restart. It also checks that the last licence request carried the id's token.
 */
package machine.id;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Environment;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import api.errors.ApiException;
import app.key.store.KeystoneLicenseManager;
import app.key.store.KeystoneLicenseManagerTest;
import app.key.store.licensing.domain.listener.RegistrationListener;

import org.malwarebytes.harpocrates.TestHosts;
import org.malwarebytes.harpocrates.app.HarpocratesApp;
import org.malwarebytes.lib.keystone.domain.model.KeystoneRegisterResponse;

@RunWith(RobolectricTestRunner.class)
public class MachineIdManagerTest {
    @BeforeClass
    public static void hosts() throws Exception {
        TestHosts.start();
    }

    /** Registers through the app's licence manager and returns the machine id it sent. */
    static MachineId registeredId(HarpocratesApp app) throws Exception {
        KeystoneLicenseManager manager = (KeystoneLicenseManager) app.vpnComponent.licenseManager();
        // An array, so the anonymous listener can set the flag the wait polls.
        boolean[] answered = {false};
        manager.requestRegistration(null, new RegistrationListener() {
            // The test licence host is expected to refuse registration; a success fails the test.
            public void onRegisterSuccess(KeystoneRegisterResponse response) { fail("registered"); }
            public void onRegisterFailure(ApiException e) { answered[0] = true; }
        });
        TestHosts.await(() -> answered[0]);
        // The manager's task runner is cast to MachineIdManager, whose history keeps the id last
        // used.
        return ((MachineIdManager) manager.taskRunner).history.machineId;
    }

    @Test
    public void machineIdSurvivesRestartFromPrefsOrPersistentFile() throws Exception {
        HarpocratesApp app = (HarpocratesApp) RuntimeEnvironment.getApplication();
        MachineId first = registeredId(app);
        Thread.sleep(5); // a new id would carry a later creation time
        File file = new File(Environment.getExternalStorageDirectory(), "persistent.mb"), aside = new File(file + ".aside");
        assertTrue(file.renameTo(aside)); // only the preferences hold it
        // onCreate is called again as a restart. registeredId then reads app.vpnComponent afresh.
        app.onCreate();
        assertEquals(first, registeredId(app));
        assertTrue(aside.renameTo(file)); // only the file holds it
        // commit writes synchronously, so the preferences are empty before the next onCreate and
        // only the file remains.
        app.vpnComponent.licenseRepository().prefs.edit().clear().commit();
        app.onCreate();
        assertEquals(first, registeredId(app));
        // The regex keeps the machine_id query value up to the next '&': "a=1&machine_id=XYZ&b=2"
        // gives "XYZ". The value is compared as sent, not URL-decoded.
        assertEquals(first.getToken(), TestHosts.licence.lastRequest.replaceAll(".*machine_id=([^&]*).*", "$1"));
    }
}
