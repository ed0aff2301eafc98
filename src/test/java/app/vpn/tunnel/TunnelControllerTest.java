/*
 * Runs the TunnelController end to end under Robolectric. licensedApp builds a licensed component
 * and fetch loads the server list. rotateKey registers a key with the test VPN host, and
 * toggleConnection brings up a native tunnel recorded in WgNative. Helpers read the running key
 * and the stored key so the tests can see they agree, and check the alarms that the key lifetime
 * sets. After each test, endProcess clears the backend and native tables, so a later onCreate must
 * rebuild everything from stored state.
 */
package app.vpn.tunnel;

import static org.malwarebytes.harpocrates.TestHosts.await;
import static app.vpn.vos.VpnConnectionManagerTest.fetch;
import static app.vpn.vos.VpnConnectionManagerTest.licensedApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import app.config.net.InetNetwork;
import app.connection.state.ActivityHolder;
import app.crypto.Key;
import app.di.component.AppComponentImpl;
import app.di2.BackendHolder;
import app.diagnostics.DiagnosticsManager;
import app.logging.Logger;
import app.vpn.prefs.SelectedServerPrefs;

import java.nio.file.Files;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowVpnService;

import org.malwarebytes.harpocrates.R;
import org.malwarebytes.harpocrates.TestHosts;
import org.malwarebytes.harpocrates.app.HarpocratesApp;
import org.malwarebytes.harpocrates.data.device.backend.GoBackend;
import org.malwarebytes.harpocrates.data.device.backend.WgNative;
import org.malwarebytes.harpocrates.ui.dashboard.DashboardActivity;

import vpn.api.TunnelController;
import vpn.api.result.VpnResult;

@RunWith(RobolectricTestRunner.class)
public class TunnelControllerTest {
    AppComponentImpl component;
    TunnelController controller;
    /**
     * Built over the component's own shared preferences and Gson, so it reads what the controller
     * stored.
     */
    SelectedServerPrefs store;

    @BeforeClass
    public static void hosts() throws Exception {
        TestHosts.start();
    }

    /** The process ends: the backend and the native tunnels go with it. */
    @After
    public void endProcess() {
        // These static holders outlive a test; clearing them keeps one test's tunnel from leaking
        // into the next and lets the restart test start from nothing.
        BackendHolder.backend = null;
        WgNative.tunnels.clear();
        WgNative.tuns.clear();
    }

    /** Asks the controller for a key update and returns the result its callback receives. */
    VpnResult update() throws InterruptedException {
        VpnResult[] result = new VpnResult[1];
        // The callback's third argument is the result; the wait below fills the slot.
        controller.rotateKey(null, (state, skipped, r) -> result[0] = r);
        await(() -> result[0] != null);
        return result[0];
    }

    /** The licensed app with a server list and a key, connected; returns the callback's state. */
    int connect() throws InterruptedException {
        component = licensedApp();
        controller = component.getController();
        store = new SelectedServerPrefs(component.getSharedPreferences(), component.gson);
        // A null prepare result means VPN permission is already granted, so no consent screen is
        // needed.
        ShadowVpnService.setPrepareResult(null);
        fetch(component.profileProvider());
        // A key must be registered before connecting.
        assertEquals(VpnResult.SUCCESS, update());
        int[] state = {-1};
        // The state is read right after the call, so the toggle is expected to report at once. It
        // stays -1 without a callback and becomes -2 on any result but SUCCESS.
        controller.toggleConnection(null, (s, skipped, r) -> state[0] = r == VpnResult.SUCCESS ? s : -2);
        return state[0];
    }

    /** The private key the native tunnel runs with, as hex. */
    static String runningKey() {
        WgNative.Running running = WgNative.tunnels.get(((GoBackend) BackendHolder.backend).currentTunnelHandle);
        // The settings text starts with private_key= followed by 64 hex digits, the 32-byte key.
        // It is null when no tunnel runs for the current handle.
        return running == null ? null : running.settings.substring("private_key=".length(), "private_key=".length() + 64);
    }

    String storedKey() throws Exception {
        // Converts the stored base64 key to hex to compare with runningKey().
        return Key.fromBase64(store.getClientPrivateKey()).toHex();
    }

    /** Makes the stored key as old as given: 140 of its 168 hours makes it due. */
    void keyAge(int hours) {
        // Backdates the last update by the given hours; 140 hours is 504,000,000 ms.
        store.setLastConnectionsUpdate(System.currentTimeMillis() - hours * 3600_000L);
    }

    /** The alarm is due when the key, stored just now, ends. */
    void assertKeyLifetimeAlarm(ShadowAlarmManager.ScheduledAlarm alarm) {
        // 168 hours is 604,800,000 ms, with one second of slack.
        assertEquals(168 * 3600_000.0, alarm.triggerAtTime - store.getLastConnectionsUpdate(), 1000);
    }

    ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void connectBringsTunnelUpWithHandshakeAndDisconnectBringsItDown() throws Exception {
        // The diagnostics manager the tunnel logs through.
        DiagnosticsManager diagnostics = Logger.backend.manager;
        diagnostics.setEnabled(true);
        // State 1 after a successful toggle means up; disconnect reports 0.
        assertEquals(1, connect());
        // The diagnostics log holds the tunnel's config, but not its private key
        String log = new String(Files.readAllBytes(diagnostics.export().toPath()));
        diagnostics.setEnabled(false);
        assertTrue(log.contains("[Interface]") && !log.contains(store.getClientPrivateKey()));
        String publicKey = Key.generatePublicKey(Key.fromBase64(store.getClientPrivateKey())).toBase64();
        // The VPN host recorded, under the installation token, the public key derived from the
        // stored private key.
        assertTrue(TestHosts.vos.keys.get("test-installation-token").contains(publicKey));
        assertEquals(storedKey(), runningKey());
        // The tunnel named AppVpnProfileus carries the stored IPv4 address.
        assertTrue(component.getVpnManager().getTunnels().get("AppVpnProfileus").config.addresses
                .contains(new InetNetwork(store.getClientAddressV4())));
        assertTrue(controller.getStatistics().hasHandshake());
        // The peer in the statistics is the stored server public key.
        assertEquals(Key.fromBase64(store.getServerPublicKey()), controller.getStatistics().publicKey);

        int[] state = {-1};
        controller.disconnect((s, skipped, r) -> state[0] = r == VpnResult.SUCCESS ? s : -2);
        assertEquals(0, state[0]);
        assertFalse(controller.isRunning());
        // After disconnect nothing runs and there are no statistics.
        assertNull(controller.getStatistics());
    }

    @Test
    public void operatorRefusalsReachCallbackAsResults() throws Exception {
        component = licensedApp();
        controller = component.getController();
        // A limit of zero keys makes the host refuse; finally restores it so later tests can
        // register keys.
        TestHosts.vos.maxKeysPerToken = 0;
        try {
            assertEquals(VpnResult.ERR_LIMIT_REACHED, update());
        } finally {
            TestHosts.vos.maxKeysPerToken = Integer.MAX_VALUE;
        }
        // An empty install token yields ERR_NOT_ENTITLED.
        component.licenseRepository().setInstallToken("");
        assertEquals(VpnResult.ERR_NOT_ENTITLED, update());
    }

    @Test
    public void keyRotationRestartsTunnelAndRearmsAlarmAlsoFromAlarm() throws Exception {
        connect();
        String firstKey = storedKey();
        keyAge(140);
        // At 140 hours the key is due, so the update replaces it and the tunnel restarts with the
        // new key.
        assertEquals(VpnResult.SUCCESS, update());
        String secondKey = storedKey();
        assertNotEquals(firstKey, secondKey);
        assertTrue(controller.isRunning());
        assertEquals(secondKey, runningKey());
        // The next alarm fires a week after the new key was stored.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertKeyLifetimeAlarm(alarm);

        keyAge(140);
        alarms().fireAlarm(alarm);
        // Firing the alarm with the key aged again makes its receiver rotate the key; the wait is
        // needed because that runs asynchronously.
        await(() -> !secondKey.equals(runningKey()) && controller.isRunning());
        assertNotEquals(secondKey, storedKey());
        assertEquals(storedKey(), runningKey());
        assertKeyLifetimeAlarm(alarms().peekNextScheduledAlarm());

        // A fresh key is not rotated again; the receiver looks again in 6 hours
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        await(() -> alarms().peekNextScheduledAlarm() != null);
        // The key was just stored and is not due, so firing only sets another alarm about six
        // hours out, within a minute.
        assertEquals(6 * 3600_000.0, alarms().peekNextScheduledAlarm().triggerAtTime - System.currentTimeMillis(), 60_000);
        assertEquals(storedKey(), runningKey());
        // A key that lives a month
        controller.rescheduleAlarm(720);
        assertEquals(720 * 3600_000.0, alarms().peekNextScheduledAlarm().triggerAtTime - System.currentTimeMillis(), 60_000);
    }

    @Test
    public void tunnelSavedAsUpComesBackWhenAppStartsAgain() throws Exception {
        connect();
        // Drops the backend and native tunnels as a killed process would; onCreate must then find
        // the tunnel saved as up and start it with the same key.
        endProcess();
        HarpocratesApp app = (HarpocratesApp) RuntimeEnvironment.getApplication();
        app.onCreate();
        assertTrue(app.vpnComponent.getController().isRunning());
        assertEquals(storedKey(), runningKey());
        assertTrue(app.vpnComponent.getController().getStatistics().hasHandshake());
    }

    @Test
    public void ipCheckShowsStandInAddressAndNothingOnFailure() throws Exception {
        licensedApp();
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        ActivityHolder tab = (ActivityHolder) dashboard.getSupportFragmentManager().findFragmentById(R.id.dashboard_container);
        // The settings tab's address view fills from the ip check host with 127.0.0.1.
        await(() -> "127.0.0.1".contentEquals(tab.ipView.getText()));

        String url = System.getProperty("ipcheck.base.url");
        // A missing path makes the check fail, and the view then shows "-". The property is
        // process-wide, so finally restores it.
        System.setProperty("ipcheck.base.url", url + "gone/");
        try {
            tab.refreshConnectionInfo();
            await(() -> "-".contentEquals(tab.ipView.getText()));
        } finally {
            System.setProperty("ipcheck.base.url", url);
        }
    }
}
