/*
 * Robolectric tests of the VPN server-list provider against the test hosts, which are started once
 * per class. They cover the server list reaching the server activity and being read a second time,
 * the MTU and IPv6-mask values the fetch leaves in shared preferences, and a failing fetch
 * reaching the callback with its HTTP code. They also cover a chosen city persisting in
 * preferences and random port drawing. Each test first calls licensedApp for a licensed component.
 * fetch turns the provider's callback API into a blocking call that returns either the response or
 * the exception.
 */
package app.vpn.vos;

import static org.junit.Assert.assertEquals;
import static org.malwarebytes.harpocrates.TestHosts.await;


import app.brabedex.model.ApiEnvironment;
import app.di.component.AppComponentImpl;
import app.vpn.core.vos.data.source.ServersCallback;
import app.vpn.core.vos.data.source.TunnelProfileProvider;
import app.vpn.prefs.SelectedServerPrefs;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.malwarebytes.harpocrates.TestHosts;
import org.malwarebytes.harpocrates.app.HarpocratesApp;
import org.malwarebytes.harpocrates.ui.serverlist.ServerActivity;
import org.malwarebytes.lib.vos.data.model.MullvadServersResponse;
import org.malwarebytes.lib.vos.data.model.VosException;
import org.malwarebytes.lib.vos.data.model.servertree.MullvadCountry;

@RunWith(RobolectricTestRunner.class)
public class VpnConnectionManagerTest {
    /**
     * Runs once before any test in the class, so every test can reach the test hosts.
     */
    @BeforeClass
    public static void hosts() throws Exception {
        TestHosts.start();
    }

    /** The app's component, licensed as a passed licence check leaves it. */
    public static AppComponentImpl licensedApp() {
        // The licence flag is stored on the running application before its component is read, so
        // the component handed back already counts as licensed.
        TestHosts.storeLicensed(RuntimeEnvironment.getApplication(), true);
        return ((HarpocratesApp) RuntimeEnvironment.getApplication()).vpnComponent;
    }

    /** The server tree, or the failure the callback received. */
    public static Object fetch(TunnelProfileProvider provider) throws InterruptedException {
        // A one-element array lets the anonymous callback, which can only capture effectively
        // final locals, hand back either a response or an exception through the same slot.
        Object[] answer = new Object[1];
        provider.fetchServers(new ServersCallback() {
            @Override
            public void onSuccess(MullvadServersResponse response) {
                answer[0] = response;
            }

            @Override
            public void onFailure(VosException e) {
                answer[0] = e;
            }
        });
        // The caller blocks until one of the two callbacks has filled the slot.
        await(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void serverListArrivesIsCachedWithDefaultsAndFailureReachesCallback() throws Exception {
        AppComponentImpl component = licensedApp();
        ServerActivity activity = Robolectric.buildActivity(ServerActivity.class).setup().get();
        // The first activity waits until its adapter holds the four countries the test host
        // serves.
        await(() -> activity.adapter.countries.size() == 4);
        // Opened again within 15 minutes, the list comes from the cache
        assertEquals(4, Robolectric.buildActivity(ServerActivity.class).setup().get().adapter.countries.size());
        SelectedServerPrefs store = new SelectedServerPrefs(component.getSharedPreferences(), component.gson);
        // A store built over the same preferences reads what the fetch wrote: MTU 1380, and the
        // IPv6 mask kept under a key per country, here NL.
        assertEquals(1380, store.getMtu());
        assertEquals("fc00:bbbb:bbbb:bb01::/64", component.getSharedPreferences().getString("CliDefIPv6MaskNL", null));

        String url = System.getProperty("vos.base.url");
        // The base URL is taken from this system property. Swapping /api/v1/ for /api/v0/ points
        // only the manager built next at a path the test host answers with 404.
        System.setProperty("vos.base.url", url.replace("/api/v1/", "/api/v0/"));
        VpnConnectionManager failing;
        try {
            failing = new VpnConnectionManager(ApiEnvironment.TYPE_PRODUCTION, "", component.gson,
                    component.networkInterceptor, store, component.licenseManager(), component.createFileStore());
        } finally {
            // Restored in finally, so later managers and tests use the working path even if the
            // constructor throws.
            System.setProperty("vos.base.url", url);
        }
        // For this failing manager, fetch hands back the VosException itself, and its code carries
        // the HTTP status.
        assertEquals(404, ((VosException) fetch(failing)).getCode());
    }

    @Test
    public void chosenServerIsStoredAndKeptElseRegionalDefault() throws Exception {
        AppComponentImpl component = licensedApp();
        TunnelProfileProvider provider = component.profileProvider();
        // Before any city is chosen, the provider reports us/ny.
        MullvadServersResponse tree = (MullvadServersResponse) fetch(provider);
        assertEquals("us", provider.getCountryCode());
        assertEquals("ny", provider.getCityCode());

        // get() throws NoSuchElementException if the served tree has no "de" country, which fails
        // the test.
        MullvadCountry germany = tree.countries.stream().filter(c -> c.code.equals("de")).findFirst().get();
        provider.selectCity(germany, germany.cities.get(0));
        // The second fetch runs after the choice. The test then expects de/fra and that city's
        // first server key, not us/ny, in the preferences.
        fetch(provider);
        // A new store over the same preferences, as after a restart
        SelectedServerPrefs restarted = new SelectedServerPrefs(component.getSharedPreferences(), component.gson);
        assertEquals("de", restarted.getCountryCode());
        assertEquals("fra", restarted.getSelectedCity().code);
        assertEquals(germany.cities.get(0).servers.get(0).publicKey, restarted.getServerPublicKey());
    }

    @Test
    public void portIsDrawnFromTheSetsOrDefaults() {
        // The cast is needed because pickRandomPort belongs to VpnConnectionManager, not to the
        // provider interface.
        VpnConnectionManager provider = (VpnConnectionManager) licensedApp().profileProvider();
        Set<Integer> drawn = new HashSet<>();
        // With 200 draws over three candidate ports, a port is only missed if it loses every draw.
        // For an even pick over ports that chance is (2/3)^200.
        for (int i = 0; i < 200; i++) {
            drawn.add(provider.pickRandomPort(Arrays.asList(new int[]{100}, new int[]{200, 201})));
        }
        assertEquals(new HashSet<>(Arrays.asList(100, 200, 201)), drawn);
        // A null list and an empty list both fall back to port 32.
        assertEquals(32, provider.pickRandomPort(null));
        assertEquals(32, provider.pickRandomPort(Collections.emptyList()));
    }
}
