/*
 * Drives the dashboard's settings tab under Robolectric against test hosts that are started once
 * for the class. Each test first calls open(). It shows the tab, then checks that the dashboard
 * finishes and launches onboarding as a new, cleared task because the licence check on resume is
 * refused. The fragment reference kept from before that point still reaches the views. The licence
 * test writes licence fields straight into the repository and calls updateLicenseUi to re-read
 * them. The diagnostics test walks the switch through the storage-permission dialogs, using
 * helpers that click dialog buttons and feed permission results back.
 */
package app.connection.state;

import static org.junit.Assert.*;
import static org.malwarebytes.harpocrates.TestHosts.await;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.*;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.crypto.Key;
import app.diagnostics.DiagnosticsSink;
import app.vpn.prefs.SelectedServerPrefs;

import com.google.gson.Gson;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import machine.id.PrefsLicenseRepository;

import org.malwarebytes.harpocrates.R;
import org.malwarebytes.harpocrates.TestHosts;
import org.malwarebytes.harpocrates.app.HarpocratesApp;
import org.malwarebytes.harpocrates.ui.dashboard.*;
import org.malwarebytes.harpocrates.ui.onboarding.OnboardingActivity;

/** The settings tab: the licence section, and the diagnostics switch with its export. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    /**
     * The one permission the diagnostics switch must request; answer() checks that it is the first
     * entry of the last request.
     */
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * The key text the tab is expected to show after TestHosts.storeLicensed, in every licence
     * state, and what the copy button must put on the clipboard.
     */
    private static final String KEY = "ABCDE-FGHIJ-KLMNO-PQRST-UVWXY";
    private DashboardActivity activity;
    /**
     * Taken from the dashboard container before the activity finishes, so the tests can keep
     * driving its views after onboarding has replaced the dashboard.
     */
    private SettingsFragment settings;

    /**
     * Starts the hosts once for the class, before any test opens the dashboard and its licence
     * check reaches out.
     */
    @BeforeClass
    public static void hosts() throws Exception {
        TestHosts.start();
    }

    /** Opens the tab; the licence stand-in refuses the check on resume, so the failure screen replaces the dashboard. */
    private void open() throws Exception {
        // Opens the dashboard with an installation token and the settings tab selected.
        activity = DashboardActivityTest.open("test-installation-token", R.id.nav_settings);
        settings = (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.dashboard_container);
        // Waits for the refused check to finish the activity; reading the next started activity
        // before that could find none.
        await(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnboardingActivity.class.getName(), next.getComponent().getClassName());
        // NEW_TASK together with CLEAR_TASK means onboarding replaces the whole task instead of
        // stacking on top of the dashboard.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
    }

    /**
     * Clicks a button of the most recently shown dialog, then idles the main looper so the click
     * handler and any dialog it opens have run before the caller checks. It returns the clicked
     * dialog so callers can read its title.
     */
    private AlertDialog clickDialog(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        shadowOf(activity.getMainLooper()).idle();
        return dialog;
    }

    private String title(AlertDialog dialog) {
        // Reads the title text from the dialog's appcompat title view.
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    /** Turns the switch on and continues from the storage-access dialog. */
    private void switchOnAndContinue() {
        settings.diagnosticsSwitch.performClick();
        // Confirming the explanation dialog leads to the permission request; its title proves
        // which dialog was answered.
        assertEquals(activity.getString(R.string.title_diag_permission), title(clickDialog(DialogInterface.BUTTON_POSITIVE)));
    }

    /** Answers the storage permission request as the system's permission screen does. */
    private void answer(int result) {
        assertEquals(WRITE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric routes the permission request as an activity started for result. Replying
        // RESULT_OK with the names and results extras mirrors the system's answer, and the
        // activity turns that into its permission callback.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{WRITE})
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
    }

    @Test
    public void licenceSectionShowsEachStateCopiesTheKeyAndRenews() throws Exception {
        open();
        PrefsLicenseRepository licence = TestHosts.storeLicensed(activity, true);
        licence.setEntitlementActive(false);
        settings.updateLicenseUi();
        // With an inactive entitlement both views show "-", so joining them with a space gives "-
        // -".
        assertEquals("- -", settings.activationDateView.getText() + " " + settings.licenseKeyView.getText());
        assertEquals(View.GONE, settings.manageSubButton.getVisibility());
        licence.setEntitlementActive(true);
        // Every row of the table below needs an active entitlement and a term start in the past.
        licence.setTermStart("2000-01-01");

        // Renewal due three days ahead: red, with the exclamation icon
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ MMM d, yyyy", Locale.US);
        // The stored end carries an offset and the shown date is in US English, so both expected
        // texts come from this one UTC format.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Splitting at the first space separates the two forms: index 0 is the ISO end stored in
        // the repository, and index 1 is the month-day-year text the view should show. Three days
        // ahead makes it due.
        String[] soon = format.format(new Date(System.currentTimeMillis() + 3 * 86400000L)).split(" ", 2);
        // A date decades ahead is never due; its ISO form has no time part.
        String[] far = {"2099-03-08", "Mar 8, 2099"};
        int renew = R.string.settings_fragment_subscription_renew;
        int upgrade = R.string.settings_fragment_trial_upgrade;
        String sub = "subscription", trial = "evaluation", ext = "EXTERNAL", play = "GOOGLE_PLAY";
        // term type, end, source, date text, description shown (0: none), renew button shown
        Object[][] states = {
                {"perpetual", far, ext, "Expires on never (lifetime licence)", 0, false},
                {sub, soon, ext, "Expires on " + soon[1], renew, false},
                {sub, far, ext, "Renews on " + far[1], 0, false},
                {sub, soon, play, "Expires on " + soon[1], renew, true},
                {sub, far, play, "Renews on " + far[1], 0, true},
                {trial, soon, ext, "Trial ends on " + soon[1], upgrade, true},
                {trial, far, ext, "Trial ends on " + far[1], 0, false},
                {trial, soon, play, "Trial ends on " + soon[1], upgrade, true},
                {trial, far, play, "Trial ends on " + far[1], R.string.settings_fragment_trial_manage_subscription, true}};
        // Reading the table: a subscription bought outside the store never shows the renew button,
        // a store subscription always does, and an external trial shows it only when due.
        for (Object[] state : states) {
            licence.setTermType((String) state[0]);
            licence.setTermEnd(((String[]) state[1])[0]);
            licence.setTransactionSource((String) state[2]);
            settings.updateLicenseUi();
            // An identity check: only rows holding the very same soon array count as due.
            boolean due = state[1] == soon;
            assertEquals(state[3], settings.activationDateView.getText().toString());
            // Due rows turn the date red with colorError and show the renew icon; the other rows
            // stay black with the icon hidden.
            assertEquals(activity.getColor(due ? R.color.colorError : R.color.colorBlack), settings.activationDateView.getCurrentTextColor());
            assertEquals(due, settings.renewIcon.getVisibility() == View.VISIBLE);
            int description = (Integer) state[4];
            // A 0 in the description column means the view must be hidden; comparing null with
            // null covers that case.
            assertEquals(description != 0 ? activity.getString(description) : null,
                    settings.licenseDescView.getVisibility() == View.VISIBLE ? settings.licenseDescView.getText().toString() : null);
            assertEquals(state[5], settings.manageSubButton.getVisibility() == View.VISIBLE);
            assertEquals(KEY, settings.licenseKeyView.getText().toString());
        }

        settings.copyKeyView.performClick();
        assertEquals(KEY, activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        // Copying puts the key in the first clip item and confirms with a toast.
        assertEquals("License key copied to your clipboard", ShadowToast.getTextOfLatestToast());
        // The last row left the button visible, so clicking it opens the store's subscription page
        // for this package through ACTION_VIEW.
        settings.manageSubButton.performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/account/subscriptions?package=" + activity.getPackageName(), store.getDataString());
    }

    @Test
    public void diagnosticsSwitchGoesThroughStorageAccessAndExportShares() throws Exception {
        // A new process: the diagnostics sink is made anew over this app's settings
        DiagnosticsSink.Holder.instance.set(null);
        ((HarpocratesApp) RuntimeEnvironment.getApplication()).onCreate();
        open();
        // Diagnostics start off, and the export entry is disabled while they are.
        assertFalse(settings.diagnosticsSwitch.isChecked() || settings.exportView.isEnabled());
        // Asked for the first time: denied
        switchOnAndContinue();
        answer(PackageManager.PERMISSION_DENIED);
        // A denial leaves both the switch and the export entry off.
        assertFalse(settings.diagnosticsSwitch.isChecked() || settings.exportView.isEnabled());
        // Asked before, no rationale to show: never ask again, only the app's settings page can grant it
        switchOnAndContinue();
        // With no rationale after an earlier request, the never-ask dialog appears instead, and
        // its positive button opens this app's details page, addressed by the package URI.
        assertEquals(activity.getString(R.string.title_diag_never), title(clickDialog(DialogInterface.BUTTON_POSITIVE)));
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, page.getAction());
        assertEquals(Uri.fromParts("package", activity.getPackageName(), null), page.getData());
        settings.diagnosticsSwitch.performClick();
        // Granted: the log is written and diagnostics are on
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        switchOnAndContinue();
        answer(PackageManager.PERMISSION_GRANTED);
        assertTrue(settings.diagnosticsSwitch.isChecked() && settings.exportView.isEnabled());
        // A grant turns on all four together: the switch, the export entry, the manager and the
        // stored preference.
        assertTrue(settings.diagnosticsManager.isEnabled() && settings.preferences.isDiagnosticsEnabled());
        // A new private key is logged as a changed setting, without its value
        Key key = Key.fromHex("77076d0a7318a57d3c16c17251b26645df4c2f87ebc0992ab177fba51db92c2a");
        // Written through the default shared preferences, the same store the sink was rebuilt over
        // at the start of this test.
        new SelectedServerPrefs(PreferenceManager.getDefaultSharedPreferences(activity), new Gson()).setPrivateKey(key);

        settings.exportView.performClick();
        // The started intent wraps the share in EXTRA_INTENT, so the test unwraps it.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri log = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The log goes out through the app's file provider authority; the URI's last segment names
        // the file under external storage.
        assertEquals(activity.getPackageName() + ".fileprovider", log.getAuthority());
        File file = new File(Environment.getExternalStorageDirectory(), log.getLastPathSegment());
        String text = new String(Files.readAllBytes(file.toPath()));
        // The log opens with the version section and names the PrivateKey setting, but the key's
        // base64 text must not appear.
        assertTrue(text.startsWith("== Version ==") && text.contains("PrivateKey") && !text.contains(key.toBase64()));

        // A log that can't be written: the failure dialog, whose OK turns diagnostics off
        assertTrue(file.delete() && file.mkdir());
        settings.exportView.performClick();
        // In the failure dialog, OK is the negative button.
        assertEquals(activity.getString(R.string.title_diag_export_fail), title(clickDialog(DialogInterface.BUTTON_NEGATIVE)));
        // After OK, the switch, the manager and the preference are all off.
        assertFalse(settings.diagnosticsSwitch.isChecked() || settings.diagnosticsManager.isEnabled() || settings.preferences.isDiagnosticsEnabled());
    }
}
