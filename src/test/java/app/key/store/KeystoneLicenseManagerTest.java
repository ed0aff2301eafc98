/*
 * Runs the app's licence manager, taken from the application's purchase config, against the test
 * licence server, which refuses registration, redemption and checks. The first three tests call
 * the manager asynchronously and wait for a slot their listener fills. The others write licence
 * fields straight into the app's licence repository and read back the manager's derived answers.
 * Times are stored as UTC strings made by iso().
 */
package app.key.store;

import static org.junit.Assert.assertArrayEquals;
import static org.malwarebytes.harpocrates.TestHosts.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import api.errors.ApiException;
import app.key.store.licensing.domain.listener.RedeemListener;
import app.key.store.licensing.domain.listener.RegistrationListener;
import app.key.store.licensing.domain.model.AccessState;
import app.key.store.licensing.domain.model.AppConfigStore;
import app.purchase.config.ConfigProvider;
import app.purchase.config.PurchaseConfig;
import machine.id.PrefsLicenseRepository;

import org.malwarebytes.harpocrates.TestHosts;
import org.malwarebytes.harpocrates.app.HarpocratesApp;
import org.malwarebytes.lib.keystone.data.OnCheckRequiredReceiver;
import org.malwarebytes.lib.keystone.domain.model.KeystoneRedeemResponse;
import org.malwarebytes.lib.keystone.domain.model.KeystoneRegisterResponse;

/** The licence jobs through the app's one licence manager, against the refusing licence server. */
@RunWith(RobolectricTestRunner.class)
public class KeystoneLicenseManagerTest {
    /**
     * Alarm interval constants used as millisecond lengths: an hour is 3,600,000 and a day
     * 86,400,000.
     */
    static final long HOUR = AlarmManager.INTERVAL_HOUR, DAY = AlarmManager.INTERVAL_DAY;

    Application app;
    /**
     * The callback of the app's PurchaseConfig; the same object starts server requests and answers
     * licence queries.
     */
    AppConfigStore manager;
    /**
     * The repository the manager reads from; several tests set its fields directly.
     */
    PrefsLicenseRepository store;

    @BeforeClass
    public static void hosts() throws Exception {
        TestHosts.start();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        manager = ((PurchaseConfig) ((ConfigProvider) app).getConfig()).callback;
        store = ((HarpocratesApp) app).vpnComponent.licenseRepository();
    }

    /**
     * Formats to whole seconds, so sub-second parts are lost. For example, 1,500 ms prints second
     * 01, and parsing it back loses the 500 ms.
     */
    static String iso(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(time);
    }

    @Test
    public void registrationSendsMachineIdAndRefusalLeavesInstallUnlicensed() throws Exception {
        // A fixed ANDROID_ID, so the machine id sent in the request and kept in the repository can
        // be checked.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f00ab12cd34ef");
        ApiException[] failure = new ApiException[1];
        manager.requestRegistration(null, new RegistrationListener() {
            public void onRegisterSuccess(KeystoneRegisterResponse response) { fail("registered"); }
            public void onRegisterFailure(ApiException e) { failure[0] = e; }
        });
        await(() -> failure[0] != null);
        assertEquals("failed", failure[0].getErrorStatus());
        // The machine id must be the first query parameter of register.json, with more parameters
        // after it; a failure prints the whole request.
        assertTrue(TestHosts.licence.lastRequest, TestHosts.licence.lastRequest.contains("register.json?machine_id=5e1f00ab12cd34ef&"));
        // The id is recorded in machine_ids even though registration was refused.
        assertTrue(store.prefs.getString("machine_ids", "").contains("5e1f00ab12cd34ef"));
        assertFalse(manager.isRegistered());
        assertFalse(manager.isSubscribed());
        // A refused registration leaves the manager unregistered, unsubscribed and UNENTITLED.
        assertEquals(AccessState.UNENTITLED, manager.getLicenseType());
    }

    @Test
    public void redeemRefusalReachesListenerWithServerStatus() throws Exception {
        ApiException[] failure = new ApiException[1];
        manager.redeemLicense("ABCDE-FGHIJ-KLMNO-PQRST-UVWXY", new RedeemListener() {
            public void onRedeemSuccess(KeystoneRedeemResponse response) { fail("redeemed"); }
            public void onEntitlementInactive(boolean missing, boolean abused) { fail("inactive"); }
            public void onRedeemFailure(String tag, ApiException e) { failure[0] = e; }
        });
        await(() -> failure[0] != null);
        // The server's status string reaches the listener unchanged.
        assertEquals("installation_token_not_found", failure[0].getErrorStatus());
        // A refusal stores nothing: no key and no subscription.
        assertNull(manager.getLicenseKey());
        assertFalse(manager.isSubscribed());
        assertEquals(AccessState.UNENTITLED, manager.getLicenseType());
    }

    @Test
    public void checkFromScreenAndDailyAlarmIsRefusedAndReschedules() throws Exception {
        // A one-slot holder, because the lambda can only assign into an effectively final array.
        boolean[][] state = new boolean[1][];
        long before = System.currentTimeMillis();
        manager.check(app, (updated, failed) -> state[0] = new boolean[] {updated, failed});
        await(() -> state[0] != null);
        // The callback receives (updated, failed); a refused check reports not updated and failed.
        assertArrayEquals(new boolean[] {false, true}, state[0]);
        long last = store.getLastCheckTs(), next = store.getNextCheckTs();
        assertTrue(last >= before && last <= System.currentTimeMillis());
        // The next check lands one day after the last, within a second of slack.
        assertTrue(next >= last + DAY && next < last + DAY + 1000);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The alarm set for the check receiver fires at exactly that stored next time.
        assertEquals(next, checkAlarm(alarms).getTriggerAtMs());

        // The alarm goes off: its receiver runs the check again, which stores new times and a new alarm.
        store.setLastCheckTs(0);
        alarms.fireAlarm(checkAlarm(alarms));
        // Last-check was zeroed just before, so this wait can tell the alarm's check apart from
        // the first one.
        await(() -> store.getLastCheckTs() != 0);
        assertTrue(store.getNextCheckTs() >= store.getLastCheckTs() + DAY);
        // The replaced alarm matches the newly stored next time.
        assertEquals(store.getNextCheckTs(), checkAlarm(alarms).getTriggerAtMs());
    }

    /**
     * Finds the scheduled alarm whose PendingIntent targets OnCheckRequiredReceiver, skipping
     * alarms that have no operation. If none is found, the test fails.
     */
    static ShadowAlarmManager.ScheduledAlarm checkAlarm(ShadowAlarmManager alarms) {
        return alarms.getScheduledAlarms().stream().filter(a -> a.operation != null
                && OnCheckRequiredReceiver.class.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName()))
                .findFirst().orElseThrow(() -> new AssertionError("no licence-check alarm"));
    }

    @Test
    public void answersFromStateAPassedCheckLeaves() {
        // The term ends three days and one hour from now.
        long now = System.currentTimeMillis(), end = now + 3 * DAY + HOUR;
        TestHosts.storeLicensed(app, true);
        store.setTermType("evaluation");
        store.setTermStart(iso(now - 10 * DAY));
        store.setTermEnd(iso(end));
        store.setTransactionSource("google_play");
        store.setLastCheckTs(now);
        store.setNextCheckTs(now + DAY);
        // An evaluation term from google_play maps to TRIAL_GOOGLE_PLAY. "Google Play" and
        // "GOOGLE_PLAY" match the same source elsewhere.
        assertEquals(AccessState.TRIAL_GOOGLE_PLAY, manager.getLicenseType());
        // Three days and an hour left counts as ending soon; the bounds test puts the cutoff
        // between five and six days.
        assertTrue(manager.isTrialEndingSoon());
        // The check was done now and the next is a day away, so no check is needed.
        assertFalse(manager.needsCheck());
        assertFalse(manager.isPerpetual());
        // Compared in whole seconds, because iso() dropped the milliseconds.
        assertEquals(end / 1000 * 1000, manager.getTermEndDate().getTime());
        assertTrue(manager.isRegistered());
        // isExpiringSoon looks at the next check time, a day ahead here, not at the term end.
        assertFalse(manager.isExpiringSoon());
    }

    @Test
    public void licenceTypeBranches() {
        long now = System.currentTimeMillis();
        // With no stored licence, the type is UNENTITLED.
        assertEquals(AccessState.UNENTITLED, manager.getLicenseType());
        TestHosts.storeLicensed(app, true).setEntitlementActive(false);
        assertEquals(AccessState.UNENTITLED, manager.getLicenseType());
        store.setEntitlementActive(true);
        // An active entitlement with the fields storeLicensed wrote reads as an external
        // subscription.
        assertEquals(AccessState.SUBSCRIPTION_EXTERNAL_BUNDLE, manager.getLicenseType());
        store.setTransactionSource("Google Play");
        assertEquals(AccessState.SUBSCRIPTION_GOOGLE_PLAY, manager.getLicenseType());
        store.setTermType("evaluation");
        store.setTermStart(iso(now - DAY));
        store.setTermEnd(iso(now + DAY));
        // An evaluation whose start is past and whose end is ahead is a trial.
        assertEquals(AccessState.TRIAL_GOOGLE_PLAY, manager.getLicenseType());
        store.setTransactionSource("bundle");
        assertEquals(AccessState.TRIAL_EXTERNAL, manager.getLicenseType());
        store.setTermStart(iso(now + HOUR));
        // A start one hour in the future stops the evaluation counting as a trial, and the type
        // falls back to a subscription from the same source.
        assertEquals(AccessState.SUBSCRIPTION_EXTERNAL_BUNDLE, manager.getLicenseType());
        store.setTermType(" Perpetual\n");
        // The term type is still recognised with a capital letter and surrounding whitespace.
        assertTrue(manager.isPerpetual());
    }

    @Test
    public void needsCheckExpiringSoonAndTrialEndingSoonBounds() {
        long now = System.currentTimeMillis(), minute = 60000;
        store.setNextCheckTs(now + DAY);
        store.setLastCheckTs(now - 36 * HOUR + minute);
        assertFalse(manager.needsCheck());
        store.setLastCheckTs(now - 36 * HOUR);
        // needsCheck turns true once the last check is 36 hours old: a minute short is false, and
        // exactly 36 hours is true.
        assertTrue(manager.needsCheck());
        store.setLastCheckTs(now);
        store.setNextCheckTs(now + 36 * HOUR + minute);
        // It is also true right after a check when the next one is more than 36 hours away.
        assertTrue(manager.needsCheck());

        store.setNextCheckTs(now + 4 * HOUR + minute);
        assertFalse(manager.isExpiringSoon());
        store.setNextCheckTs(now + 4 * HOUR - minute);
        // isExpiringSoon holds once the next check is under four hours away.
        assertTrue(manager.isExpiringSoon());
        assertTrue(manager.isEntitlementValid());
        store.setNextCheckTs(now - minute);
        // The entitlement stays valid until the next check time has passed.
        assertFalse(manager.isEntitlementValid());

        store.setTermEnd(iso(now + 5 * DAY + HOUR));
        assertTrue(manager.isTrialEndingSoon());
        store.setTermEnd(iso(now + 6 * DAY + HOUR));
        assertFalse(manager.isTrialEndingSoon());
        store.setTermEnd(iso(now + 20 * HOUR));
        // Five days and an hour is ending soon, six days and an hour is not, and 20 hours is not
        // either.
        assertFalse(manager.isTrialEndingSoon());
    }
}
