package app.vpn.tunnel;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import com.google.gson.JsonSyntaxException;

import app.config.Config;

import app.logging.Logger;

import vpn.api.PeerRegistry;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Registry for VPN tunnel configurations.
 */
public class TunnelConfigStore implements PeerRegistry {

    /**************************************************************************
     **** Instance Fields
     *************************************************************************/

    public final SharedPreferences prefs;
    public final Gson gson;

    /**************************************************************************
     **** Constructor
     *************************************************************************/

    public TunnelConfigStore(final Context context, final Gson gson) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.gson = gson;
    }

    /**
     * Get a set of unique vpn configurations which have saved to this registry
     *
     * @return A unique set of saved configs
     */
    @Override
    public Set<Config> getConfigs() {
        final HashSet<Config> peers = new HashSet<>();

        Config config;
        // Every preference in the file is scanned, and only keys with the registry prefix are
        // treated as configs. A prefixed key holding a non-String value makes getString throw
        // ClassCastException, which ends the whole scan.
        for( String key : prefs.getAll().keySet())
            if(key.startsWith("mb_vpn_cfg_")) {
                if (!key.startsWith("mb_vpn_cfg_")) {
                    // If the key doesn't contain the appropriate prefix, then it is not (yet)
                    // transformed to the canonical registry key.
                    key = configKey(key);
                }

                // Try to load the current config from shared preferences
                final String configJson = prefs.getString(key, null);
                if (configJson != null) {
                    try {
                        // When this catch fires, the entry is logged and left out, so one
                        // unreadable entry does not stop the rest from loading.
                        config = gson.fromJson(configJson, Config.class);
                    } catch (final JsonSyntaxException e) {
                        config = null;
                        Logger.exception(this, "Could not parse a loaded config for "
                                + key, e);
                    }
                } else {
                    // If the config json was null, then do not throw an exception, but log the problem
                    config = null;
                    Logger.e(this, "Could not load json for " + key + " (" + key + ")");
                }

                // Only configs with a private key are kept
                if(config != null ) {
                    // Configs without a private key are never returned. Their stored entry is
                    // removed only when the config carries a name.
                    if (config.privateKey != null) {
                        peers.add(config);
                    } else {
                        // Log an error and attempt to correct the data
                        Logger.w(this, "Broken config for " + key);
                        // If the config is tied to a name, then its easy to cleanup the invalid config
                        final String regKey = config.name;
                        if (regKey != null) {
                            prefs.edit().remove(configKey(regKey)).apply();
                        }
                    }
                }else {
                    Logger.d(this, "Failed to load config for " + key);
                }
            }
        return peers;
    }

    // Removes the saved config with the given name
    @Override
    public void removeConfig(final String name){
        // A null name is ignored rather than passed to configKey, which would throw on null.
        if(name  != null)
            prefs.edit().remove(configKey(name)).apply();
    }

    /**
     * Save the specified #Config to this registry
     *
     * @param config Config to save
     * @return The same #Config, returned for convenience
     */
    @Override
    public Config saveConfig(final Config config) {

        // Before blindly overwriting the config, log the creation
        Logger.d(this, "Saving configuration for tunnel " + config.name);

        // Save the config right now
        prefs.edit().putString(configKey(config.name),
                gson.toJson(config)).apply();

        // Return the same config for convenience
        return config;
    }

    /**************************************************************************
     **** Helper Methods
     *************************************************************************/

    /**
     * Gets the actual key string for the specified config name
     *
     * @param name Name of the config
     * @return The final string used as the key in shared preferences
     */
    public final String configKey(final String name) {
        // Example: "My Tunnel-1" becomes "MyTunnel1", then "mytunnel1", giving the key
        // "mb_vpn_cfg_mytunnel1". Names that differ only in symbols or case, such as "a-b" and
        // "AB", share one key, so saveConfig overwrites between them. A null name throws
        // NullPointerException. The fixed English locale keeps the lowercasing the same on every
        // device locale.
        return "mb_vpn_cfg_" + name.replaceAll("[^a-zA-Z0-9]", "")
                .toLowerCase(Locale.ENGLISH).replaceAll("\\W", "_");
    }
}
