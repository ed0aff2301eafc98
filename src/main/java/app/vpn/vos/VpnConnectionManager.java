package app.vpn.vos;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import vpn.api.result.VpnResult;
import app.vpn.tunnel.TunnelController.PendingConnect;
import app.vpn.tunnel.TunnelController.ReconnectCallback;
import app.logging.Logger;
import app.key.store.licensing.domain.model.AppConfigStore;
import app.crypto.Key;
import app.config.Config;
import app.config.Peer;
import app.config.net.Endpoint;
import app.config.net.InetNetwork;
import app.vpn.core.tunnel.errors.KeyParseException;
import app.privacy.common.platform.scheduling.alarm.AppVpnStore;
import app.vpn.core.vos.data.source.ProfileCallback;
import app.android.core.vpn.domain.store.SelectedServerStore;
import app.vpn.core.vos.data.source.ServersCallback;
import app.vpn.core.vos.data.source.TunnelProfileProvider;
import app.brabedex.model.ApiEnvironment;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import org.malwarebytes.lib.vos.data.model.MullvadServersResponse;
import org.malwarebytes.lib.vos.data.model.VosClientDefaultsResponse;
import org.malwarebytes.lib.vos.data.model.VosConnectionsResponse;
import org.malwarebytes.lib.vos.data.model.VosException;
import org.malwarebytes.lib.vos.data.model.VosServersResponse;
import org.malwarebytes.lib.vos.data.model.servertree.MullvadCity;
import org.malwarebytes.lib.vos.data.model.servertree.MullvadCountry;

/**
 * Provides the framework to communicate with VOS servers in order to perform the following actions:
 * Updating our server list,
 * Updating our rotating connection information (key + expiration information))
 */

public class VpnConnectionManager implements TunnelProfileProvider {

    public final VosApi vosApi;
    public final AppVpnStore keyExpiryHandler;

    public final SelectedServerStore profileStore;

    public final AppConfigStore installationTokenStore;

    /**
     * Builds the API client once; the token stays fixed for this instance's lifetime, since the
     * header interceptor holds it.
     */
    public VpnConnectionManager(ApiEnvironment environment,
                                String token,
                                Gson gson, Interceptor networkInterceptor,
                                SelectedServerStore profileStore,
                                AppConfigStore installationTokenStore,
                                AppVpnStore keyExpiryHandler) {

        this.keyExpiryHandler = keyExpiryHandler;
        // Ordinal 0 selects staging and any other ordinal selects production, so reordering
        // ApiEnvironment's constants swaps the servers. The vos.base.url property overrides both.
        String mainUrl = System.getProperty("vos.base.url", environment.ordinal() != 0 ? "https://vos.vpn-service.example/api/v1/" : "https://vos-staging.vpn-service.example/api/v1/");

        final OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.connectTimeout(20L, TimeUnit.SECONDS);
        httpClient.readTimeout(20L, TimeUnit.SECONDS);
        httpClient.writeTimeout(20L, TimeUnit.SECONDS);
        httpClient.addInterceptor(new AuthHeaderInterceptor(token));
        httpClient.addInterceptor(networkInterceptor);

        GsonConverterFactory converter = null;
        // A null gson falls back to the converter's default instance instead of failing.
        if (gson == null) {
            converter = GsonConverterFactory.create();
        } else {
            converter = GsonConverterFactory.create(gson);
        }

        final Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl(mainUrl);
        retrofitBuilder.client(httpClient.build());
        retrofitBuilder.addConverterFactory(converter);
        // Answers are handled on the main thread, on any host
        retrofitBuilder.callbackExecutor(new Handler(Looper.getMainLooper())::post);
        vosApi = retrofitBuilder.build().create(VosApi.class);

        this.profileStore = profileStore;
        this.installationTokenStore = installationTokenStore;
    }

    //Overrides
    @Override
    public String getCityName() {
        return profileStore.getCityName();
    }

    @Override
    public float[] getCoordinates() {
        return profileStore.getCoordinates();
    }

    @Override
    public String getCityCode() {
        return profileStore.getCityCode();
    }

    @Override
    public String getCountryName() {
        return profileStore.getCountryName();
    }

    @Override
    public String getCountryCode() {
        return profileStore.getCountryCode();
    }

    @Override
    public MullvadCity getSelectedCity() {
        return profileStore.getSelectedCity();
    }

    //========================= FETCH SERVERS

    /**
     * Queries VOS for our pool of servers. Stores the client defaults and a selected city, then
     * passes the servers to the callback.
     *
     * @param callback logic to do on page response
     */
    @Override
    public void fetchServers(final ServersCallback callback) {
        // Asynchronous: this returns at once, and each response branch below ends in one callback
        // call.
        Call<VosServersResponse> fetchServersCall = vosApi.getServers();

        Logger.d(this, "Fetch servers call being enqueued");
        fetchServersCall.enqueue(new Callback<VosServersResponse>() {
            @Override
            public void onFailure(Call<VosServersResponse> call, Throwable t) {
                Logger.exception(this, "Fetch servers response failed - " + t.getMessage(), t);
                notifyServersFailure(callback, new VosException("Retrofit call to vos failed", t));
            }

            @Override
            public void onResponse(Call<VosServersResponse> call, Response<VosServersResponse> response) {
                Logger.d(this, "Fetch servers response received");
                if (response.isSuccessful()) {
                    Logger.d(this, "Fetch servers response - successful");
                    final VosServersResponse body = response.body();
                    if (body != null) {
                        profileStore.setClientDefaults(body.clientDefaults);

                        // An earlier selection survives only if the new server list still contains
                        // it; an empty country code skips the lookup.
                        String countryCode = profileStore.getCountryCode();
                        String cityCode = profileStore.getCityCode();
                        MullvadCountry preexistingSelection =
                                TextUtils.isEmpty(countryCode) ? null : body.findCity(countryCode, cityCode);

                        // Fallback order: us_ny or us_nyc from the regional defaults, else a
                        // random regional default, else a random city from any country.
                        if (preexistingSelection == null) {
                            MullvadCountry pickedDefault = null;
                            SecureRandom random = new SecureRandom();

                            // Try to use regional defaults, preferring US_NY
                            String matchCity = null;
                            VosClientDefaultsResponse clientDefaults = body.clientDefaults;
                            List<String> regionalDefaults = clientDefaults != null ? clientDefaults.regionalDefaults : null;
                            if (regionalDefaults != null && !regionalDefaults.isEmpty()) {
                                // The match is case-insensitive, but the original spelling is what
                                // gets split and compared below.
                                for (String match : regionalDefaults) {
                                    if (match.toLowerCase(Locale.ENGLISH).equals("us_ny") || match.toLowerCase(Locale.ENGLISH).equals("us_nyc")) {
                                        matchCity = match;
                                        break;
                                    }
                                }
                                if (matchCity == null) {
                                    // US_NY was missing as a default city choice
                                    // Make a new selection
                                    Logger.warn(body, "US_NY was missing as a default city option. Choosing randomly from defaults.");
                                    // Uniform pick among the regional defaults.
                                    matchCity = regionalDefaults.get(random.nextInt(regionalDefaults.size()));
                                }
                                Logger.d(body, "Chose " + matchCity + " from " + regionalDefaults.size() + " defaults");
                            }

                            // Resolve the chosen country-city code against the servers response
                            if (matchCity != null) {
                                // Expects exactly 'country_city': 'us_ny' splits into ['us',
                                // 'ny']; a code with no underscore or with several is rejected as
                                // invalid.
                                String[] codes = matchCity.split("_");
                                if (codes.length == 2) {
                                    pickedDefault = body.findCity(codes[0], codes[1]);
                                    // Sanity check, that we actually picked a default we expected
                                    if (pickedDefault != null) {
                                        // Codes are compared case-sensitively, so 'US_NY' fails
                                        // unless the server uses upper case too.
                                        if (!codes[0].equals(pickedDefault.code)) {
                                            Logger.e(body, "findCityAndCountry returned the incorrect country for matchCity. Expected " + codes[0] + ", found " + pickedDefault.code);
                                            pickedDefault = null; // Defensive: Don't use this default- we are probably getting wrong city selected
                                        } else if (!codes[1].equals(pickedDefault.cities.get(0).code)) {
                                            Logger.e(body, "findCityAndCountry returned the incorrect city for matchCity. Expected " + codes[1] + ", found " + pickedDefault.cities.get(0).code);
                                            pickedDefault = null; // Defensive: Don't use this default- we are probably getting wrong city selected
                                        }
                                    }
                                } else {
                                    // We encountered invalid country-city code when matching against default city
                                    Logger.exception(body, "Invalid country-city code for matching city: " + matchCity, new Exception("trace"));
                                }
                                if (pickedDefault == null) {
                                    // matchCity did not match up against the servers response, or was not valid- Fail gracefully
                                    Logger.e(body, "Unable to pick real default city - No cities for selected code (" + matchCity + ")!");
                                }
                            } else {
                                // No default city code was available
                                Logger.e(body, "Unable to pick real default city - No servers/countries populated!");
                            }

                            // Reached both when matching failed and when no regional defaults
                            // existed.
                            if (pickedDefault == null) {
                                MullvadServersResponse servers = body.mullvadServers;
                                List<MullvadCountry> countries = servers != null ? servers.countries : null;
                                if (countries != null) {
                                    // Something went wrong with picking a real default, so we can just choose any random city as a default
                                    MullvadCountry country = countries.get(random.nextInt(countries.size()));
                                    // A random country is drawn first, then a random city in it,
                                    // so cities in small countries are likelier to be chosen.
                                    MullvadCity city = country.cities.get(random.nextInt(country.cities.size()));
                                    Logger.d(body, "Did not get a default city. Randomly chose " + city + " from " + country + " instead");

                                    // Keep city on same object
                                    pickedDefault = country.withCity(city);
                                } else {
                                    Logger.e(body, "Servers or countries is null - cannot even pick random city as default!");
                                }
                            }
                            preexistingSelection = pickedDefault;
                        }

                        // With no selection at all, the stored choice is left as is, yet the
                        // callback still receives the server list.
                        if (preexistingSelection != null) {
                            profileStore.setSelectedCountry(preexistingSelection);
                        }

                        callback.onSuccess(body.mullvadServers);
                    } else {
                        notifyServersFailure(callback, new VosException("No response body was returned", response));
                    }
                } else {
                    // Could not properly parse response
                    if (response.code() == 401) {
                        Logger.d(this, "Fetch servers response - unauthorized");
                        notifyServersFailure(callback, new VosException("Authentication failure - Response was marked unsuccessful", response));
                    } else {
                        Logger.d(this, "Fetch servers response - unsuccessful");
                        notifyServersFailure(callback, new VosException("Response was marked unsuccessful", response));
                    }
                }
            }
        });
    }

    /**
     * Determines if we can make a call to {@link #updateConnections(ProfileCallback)} based off of:
     * a) If the key is about to expire)
     * b) If it has been more than a day since our last connections update)
     *
     * @return True if we can safely make a {@link #updateConnections(ProfileCallback)} call. False
     * otherwise
     */
    @Override
    public boolean canRequestConnections() {
        // Both conditions must hold: more than 24 h since the last update, and expiry no more than
        // 36 h away. For example, with keyExpHours 48 and the last update 30 h ago, expiry is 18 h
        // away, so this returns true; with keyExpHours 168, expiry is 138 h away, so it returns
        // false.
        long keyLifetime = (long) profileStore.getKeyExpHours() * 60 * 60 * 1000;
        long lastUpdate = profileStore.getLastConnectionsUpdate();
        long keyExpiresAt = keyLifetime + lastUpdate;
        long now = System.currentTimeMillis();
        // 24 * 60 * 60 * 1000 = 86,400,000 ms fits in an int; multiplying by 1.5 makes the second
        // comparison a double one against 129,600,000.
        boolean wasLastUpdateWithinDay = now - lastUpdate <
                (24 * 60 * 60 * 1000);
        // Expiry is a day and a half away
        boolean isNextUpdateLongerThan36 = keyExpiresAt - now >
                (24 * 60 * 60 * 1000) * 1.5;

        // A lastUpdate of 0 puts expiry in the past and the last update far back, so both checks
        // pass.
        boolean canDoConnectionsCall = !wasLastUpdateWithinDay && !isNextUpdateLongerThan36;

        Logger.d(this, "wasLastUpdateWithinDay=" + wasLastUpdateWithinDay
                + ", isNextUpdateLongerThan36=" + isNextUpdateLongerThan36
                + " => canDoConnectionsCall=" + canDoConnectionsCall);
        return canDoConnectionsCall;
    }

    //========================= FETCH CONNECTIONS

    /**
     * Needs a populated preference store in order to properly fetch connections. Namely, it uses the
     * keystone installation token.
     */
    @Override
    public void updateConnections(
            final ProfileCallback callback) {
        // A fresh keypair is made per call; it replaces the stored one only after a successful
        // response, so a failed call leaves the old pair in use.
        try {
            final SecureRandom random = new SecureRandom();
            byte[] key = new byte[Key.LENGTH];
            random.nextBytes(key);
            // Applies the standard Curve25519 private-key clamping: the low three bits of byte 0
            // are cleared, the top bit of byte 31 is cleared, and its next bit is set.
            key[0] &= 248;
            key[31] &= 127;
            key[31] |= 64;

            final Key privateKey = new Key(key);
            final Key publicKey = Key.generatePublicKey(privateKey);

            String encodedPublicKey = publicKey.toBase64();
            String installationToken = installationTokenStore.getInstallationToken();
            // A missing token ends up in the NullPointerException handler below
            Objects.requireNonNull(installationToken);
            // Only this synchronous part sits inside the try; exceptions in the response handlers
            // below are not caught by it.
            vosApi.postConnections(encodedPublicKey, installationToken)
                    .enqueue(new Callback<VosConnectionsResponse>() {
                        @Override
                        public void onFailure(Call<VosConnectionsResponse> call, Throwable t) {
                            notifyConnectionsFailure(callback, new VosException("Retrofit call to vos failed", t));
                        }

                        @Override
                        public void onResponse(Call<VosConnectionsResponse> call, Response<VosConnectionsResponse> response) {
                            if (response.isSuccessful()) {
                                final VosConnectionsResponse body = response.body();
                                if (body != null) {
                                    Logger.i(VpnConnectionManager.this, "Reached the success callback for connections call");

                                    // First store the connection info and keypair
                                    profileStore.setConnections(body);
                                    // buildTunnelConfig reads these values from profileStore, so
                                    // they are written before any reconnect is started.
                                    profileStore.setPrivateKey(privateKey);
                                    profileStore.setPublicKey(publicKey);
                                    // Restarts the 24-hour window that canRequestConnections
                                    // checks.
                                    profileStore.setLastConnectionsUpdate(System.currentTimeMillis());
                                    // vendorResponse must be non-null here; a null one throws
                                    // inside the handler.
                                    keyExpiryHandler.rescheduleAlarm(body.vendorResponse.keyExpHours);

                                    // Then take action
                                    if (callback != null) {
                                        Logger.i(callback, "Updating connections succeeded. Refreshing the connection.");
                                        // A non-null callback must be a PendingConnect; other
                                        // ProfileCallback types fail this cast.
                                        PendingConnect pendingConnect = (PendingConnect) callback;
                                        // A running tunnel is torn down with a ReconnectCallback,
                                        // while a stopped one just reports SUCCESS with state 0. A
                                        // stopped tunnel with no inner callback gets no
                                        // notification.
                                        if (pendingConnect.owner.isRunning()) {
                                            Logger.i(pendingConnect.owner, "About to disconnect for reconnect flow");
                                            pendingConnect.owner.disconnect(new ReconnectCallback(pendingConnect.owner, pendingConnect.host, pendingConnect.callback));
                                        } else if (pendingConnect.callback != null) {
                                            Logger.d(callback, "Updating connections calling back");
                                            pendingConnect.callback.onResult(0, false, VpnResult.SUCCESS);
                                        }
                                    }
                                } else {
                                    notifyConnectionsFailure(callback, new VosException("No response body was returned", response));
                                }
                            } else {
                                if (response.code() == 401) {
                                    notifyConnectionsFailure(callback, new VosException("Authentication failure - Response was marked unsuccessful", response));
                                } else {
                                    notifyConnectionsFailure(callback, new VosException("Response was marked unsuccessful", response));
                                }
                            }
                        }
                    });
        } catch (NullPointerException e) {
            // Catches any NullPointerException from the synchronous part, not only a missing
            // installation token, and reports it through the same failure path.
            notifyConnectionsFailure(callback, new VosException("NPE trying call - there is no keystone install token", e));
        }
    }

    /**
     * Passes the given country information to be saved as the new 'selected city', as defined
     * in {@link #getSelectedCity()}.
     */
    @Override
    public void selectCity(MullvadCountry country, MullvadCity city) {
        // Stores a new country object with city added, rather than adding to the caller's country.
        MullvadCountry cleanCountry = new MullvadCountry(country, false);
        cleanCountry.cities.add(city);

        profileStore.setSelectedCountry(cleanCountry);
    }

    /**
     * Determines if all necessary information is in place for a {@link Config} to be built.
     * Minimum required information:
     * <ul>
     * <li>Server Address (Selected city's public server's IPv4 Address)</li>
     * <li>DNS Gateway (Last call to {@link #fetchServers(ServersCallback)} was successful)</li>
     * <li>Client Address (Last call to {@link #updateConnections(ProfileCallback)} was successful</li>
     * <li>Server Public Key (Last call to {@link #fetchServers(ServersCallback)} was successful)</li>
     * <li>Client Private Key (Last call to {@link #updateConnections(ProfileCallback)} was successful</li>
     * </ul>
     * Note that this does not check things like port, DNS 2, and location. This covers the minimum
     * information needed to even spin up an tunnel.
     *
     * @return True if all information is in place for a {@link Config} to be built.
     */
    @Override
    public boolean hasCompleteProfile() {
        // Every field is checked and logged, even after one is missing, so a single log shows all
        // gaps.
        final String serverAddress = profileStore.getServerIpv4();
        final boolean hasServerAddress = serverAddress != null;
        if (!hasServerAddress) {
            Logger.e(this, "Missing profile info: Server IPv4 - Servers call may not have completed successfully");
        }

        final String serverPublicKey = profileStore.getServerPublicKey();
        final boolean hasServerPublicKey = serverPublicKey != null;
        if (!hasServerPublicKey) {
            Logger.e(this, "Missing profile info: Server Public Key - Servers call may not have completed correctly");
        }

        final String dnsGateway = profileStore.getDnsGateway();
        final boolean hasDnsGateway = dnsGateway != null;
        if (!hasDnsGateway) {
            Logger.e(this, "Missing profile info: DNS IPv4 Gateway - Servers call may not have completed successfully");
        }

        final String privateKey = profileStore.getClientPrivateKey();
        final boolean hasPrivateKey = privateKey != null;
        if (!hasPrivateKey) {
            Logger.e(this, "Missing profile info: Private Key - Security calls may not have completed successfully");
        }

        final String clientAddressV4 = profileStore.getClientAddressV4();
        final boolean hasClientAddressV4 = clientAddressV4 != null;
        if (!hasClientAddressV4) {
            Logger.e(this, "Missing profile info: Public Key - Connections call may not have completed successfully");
        }

        // True does not mean buildTunnelConfig will succeed: stored keys can still fail to parse,
        // and it then returns null.
        return hasServerAddress && hasDnsGateway && hasServerPublicKey && hasPrivateKey && hasClientAddressV4;
    }

    /**
     * If all the necessary information to build an tunnel exists, builds a {@link Config}
     * with the following information:
     * <ul>
     * <li>Server Address (Selected city's public server's IPv4 Address)</li>
     * <li>Client Address (Last call to {@link #updateConnections(ProfileCallback)} was successful</li>
     * <li>DNS Addresses (Specific server information for our VPN services)</li>
     * <li>Server Public Key (Last call to {@link #fetchServers(ServersCallback)} was successful)</li>
     * <li>Client Private Key (Last call to {@link #updateConnections(ProfileCallback)} was successful</li>
     * <li>Port (Randomly determined from servers list)</li>
     * <li>Name (Determined by selected country code</li>
     * </ul>
     *
     * @return Config an object that represents the parameters of the Config.
     */
    @Override
    public Config buildTunnelConfig() throws UnknownHostException {
        // Missing or unparsable data yields null rather than an exception; UnknownHostException
        // comes from resolving the DNS addresses.
        Logger.d(this, "[1/8] Loading selection");
        String serverAddressV4 = profileStore.getServerIpv4();
        String dnsGatewayV4 = profileStore.getDnsGateway();
        // Server IPv4 and DNS gateway are checked before the keys, so a missing server skips key
        // parsing.
        if (serverAddressV4 == null || dnsGatewayV4 == null) {
            Logger.e(this, "[2/2] No server selection to load");
            Config tunnelConfig = null;
            Logger.d(this, "[-/-] Created the following instance:\n\n" + tunnelConfig);
            return tunnelConfig;
        }

        Logger.d(this, "[2/8] Loading keypair");
        String serverPublicKey = profileStore.getServerPublicKey();
        String clientPrivateKey = profileStore.getClientPrivateKey();
        if (serverPublicKey == null || clientPrivateKey == null) {
            Logger.e(this, "[3/3] No keypair to load");
            Config tunnelConfig = null;
            Logger.d(this, "[-/-] Created the following instance:\n\n" + tunnelConfig);
            return tunnelConfig;
        }

        Key serverPublicKeyObj;
        try {
            serverPublicKeyObj = Key.fromBase64(serverPublicKey);
        } catch (KeyParseException e) {
            Logger.e(this, "[3/3] Failed to load public half of server keypair - " + e.getMessage());
            Config tunnelConfig = null;
            Logger.d(this, "[-/-] Created the following instance:\n\n" + tunnelConfig);
            return tunnelConfig;
        }

        Key clientPrivateKeyObj;
        try {
            clientPrivateKeyObj = Key.fromBase64(clientPrivateKey);
        } catch (KeyParseException e) {
            Logger.e(this, "[4/4] Failed to load private half of keypair - " + e.getMessage());
            Config tunnelConfig = null;
            Logger.d(this, "[-/-] Created the following instance:\n\n" + tunnelConfig);
            return tunnelConfig;
        }

        Logger.d(this, "[3/8] Loading IPv4 connections addresses for [Interface]");
        String clientAddressV4 = profileStore.getClientAddressV4();
        if (clientAddressV4 == null) {
            Logger.e(this, "[4/4] No connections info to load");
            Config tunnelConfig = null;
            Logger.d(this, "[-/-] Created the following instance:\n\n" + tunnelConfig);
            return tunnelConfig;
        }

        // The IPv4 client address is required; IPv6 is added only when stored.
        List<InetNetwork> addresses = new ArrayList<>();
        addresses.add(new InetNetwork(clientAddressV4));
        String clientAddressV6 = profileStore.getClientAddressV6();
        if (clientAddressV6 != null) {
            Logger.d(this, "[4/8] Loading IPv6 connections addresses for [Interface]");
            addresses.add(new InetNetwork(clientAddressV6));
        } else {
            Logger.d(this, "[4/8] Skipping IPv6 connections addresses");
        }

        Logger.d(this, "[5/8] Creating DNS list for [Interface]");
        List<InetAddress> dnsServers = new ArrayList<>();
        // A literal IP address is parsed without a lookup; a host name would trigger a DNS query
        // here.
        dnsServers.add(InetAddress.getByName(dnsGatewayV4));
        String dnsTwoAddress = profileStore.getSecondaryDns();
        // Read once but used by both peers, which each draw their own port, so the IPv4 and IPv6
        // endpoints may differ.
        List<int[]> portChoices = profileStore.getPortChoices();
        if (dnsTwoAddress != null) {
            dnsServers.add(InetAddress.getByName(dnsTwoAddress));
        }

        Logger.d(this, "[6/8] Creating IPv4 Peer");
        List<Peer> peers = new ArrayList<>();
        List<InetNetwork> allowedIPsV4 = Collections.singletonList(new InetNetwork("0.0.0.0", 0));
        peers.add(new Peer(
                serverPublicKeyObj, allowedIPsV4, new Endpoint(serverAddressV4, pickRandomPort(portChoices))));

        String serverAddressV6 = profileStore.getServerIpv6();
        if (serverAddressV6 != null) {
            Logger.d(this, "[7/8] Creating IPv6 Peer");
            List<InetNetwork> allowedIPsV6 = Collections.singletonList(new InetNetwork("::0", 0));
            peers.add(new Peer(
                    serverPublicKeyObj, allowedIPsV6, new Endpoint(serverAddressV6, pickRandomPort(portChoices))));
        } else {
            Logger.d(this, "[7/8] Skipping IPv6 Peer");
        }

        Logger.d(this, "[8/8] Creating tunnel config instance");
        // The profile name is the prefix plus the country code: 'us' gives 'AppVpnProfileus' and
        // null gives 'AppVpnProfileUnknown'.
        String countryCode = profileStore.getCountryCode();
        if (countryCode == null) {
            countryCode = "Unknown";
        }

        Config tunnelConfig = new Config("AppVpnProfile" + countryCode, clientPrivateKeyObj, addresses, dnsServers, peers, profileStore.getMtu());
        // Logged without the private key, which the diagnostics log must not hold
        Logger.d(this, "[-/-] Created the following instance:\n\n" + tunnelConfig.toString().replace(clientPrivateKeyObj.toBase64(), "(hidden)"));
        return tunnelConfig;
    }

    /**
     * Determines the port to use from a random port set and port within the set
     *
     * @param ports the port sets of which to choose from
     * @return a single port to use
     */
    public final int pickRandomPort(List<int[]> ports) {
        // Picks a set uniformly, then an item within it, so ports in smaller sets are likelier.
        // With sets [100] and [200, 201, 202], 100 comes up half the time and each other port one
        // sixth of the time.
        final int[] portSet;
        Logger.d(this, " [1/4] Selecting random port to use");
        if (ports != null && !ports.isEmpty()) {
            SecureRandom random = new SecureRandom();
            Logger.d(this, " [-/-] Choose set [0.." + (ports.size() - 1) + "]");
            int randomSetIndex = random.nextInt(ports.size());
            Logger.d(this, " [2/4] Using set " + randomSetIndex);
            portSet = ports.get(randomSetIndex);
            Logger.d(this, " [-/-] Choose item [0.." + (portSet.length - 1) + "]");
            int itemIndex = random.nextInt(portSet.length);
            Logger.d(this, " [3/4] Using item " + itemIndex);
            final int port = portSet[itemIndex];
            Logger.d(this, " [4/4] Port will be " + port);
            return port;
        } else {
            // A null or empty list yields port 32.
            Logger.d(this, " [2/2] No choices, using default port - 32");
        }
        // Defaults to 32
        return 32;
    }

    /**
     * callback must be non-null; unlike the connections variant, there is no null check.
     */
    public void notifyServersFailure(final ServersCallback callback, final VosException e) {
        Logger.exception(this, "VOS Failure for Fetch Servers call", e);
        callback.onFailure(e);
    }

    public void notifyConnectionsFailure(final ProfileCallback callback, final VosException e) {
        Logger.exception(this, "VOS Failure for Connections call", e);

        // A null callback only logs; otherwise it must be a PendingConnect.
        if (callback != null) {
            Logger.warn(callback, "Updating connections failed. Not taking any actions.");
            PendingConnect pendingConnect = ((PendingConnect) callback);
            if (pendingConnect.callback != null) {
                Logger.d(callback, "Updating connections calling back");
                VpnResult result = VpnResult.FAILURE;
                boolean connected = pendingConnect.owner.isRunning();
                int errorCode = e.getCode();
                // Maps the exception code to the VpnResult with the same code, defaulting to
                // FAILURE when none matches.
                for (VpnResult r : VpnResult.values()) {
                    if (r.code == errorCode) {
                        result = r;
                        break;
                    }
                }
                // The first argument is 1 when the tunnel is still running, else 0; the second is
                // always false here.
                pendingConnect.callback.onResult(connected ? 1 : 0, false, result);
            } else {
                Logger.d(callback, "Updating connections does not have a callback");
            }
        }
    }
}
