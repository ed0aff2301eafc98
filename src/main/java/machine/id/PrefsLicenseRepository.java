/*
 * Stores licensing state in SharedPreferences, one key per value. When a key is unset, strings
 * default to null, timestamps to 0 and flags to false. Every write uses apply(), so a later read
 * through the same preferences object sees the new value at once while the disk write happens in
 * the background. A few derived checks sit on top: whether a token or key is present, trial
 * detection from the term type, and an offline test based on the last check time.
 */
package machine.id;

import android.content.SharedPreferences;
import android.text.TextUtils;

import app.mobile.shared.licensing.domain.contract.LicenseRepository;
import app.mobile.shared.licensing.domain.contract.TransactionSource;
import app.logging.Logger;

import java.util.Locale;

public class PrefsLicenseRepository implements LicenseRepository {
    public final SharedPreferences prefs;

    @Override
    public void setInstallToken(String token) {
        prefs.edit().putString("InstallToken", token).apply();
    }

    @Override
    public String getInstallToken() {
        return prefs.getString("InstallToken", null);
    }

    @Override
    public boolean hasInstallToken() {
        // An empty stored token counts as absent, the same as a missing one.
        return !TextUtils.isEmpty(getInstallToken());
    }

    @Override
    public void setLicenseKey(String key) {
        Logger.d(this, "Setting license key in repo");
        prefs.edit().putString("LicenseKey", key).apply();
    }

    @Override
    public String getLicenseKey() {
        return prefs.getString("LicenseKey", null);
    }

    @Override
    public boolean hasLicenseKey() {
        // Reads the key directly and follows the same rule that an empty value counts as absent.
        return !TextUtils.isEmpty(prefs.getString("LicenseKey", null));
    }

    @Override
    public void setTransactionSource(String source) {
        // Every source is reduced to one of two enum names. A case-insensitive match on "google"
        // gives GOOGLE_PLAY; for example, "Google Play Store" matches. Anything else, even "",
        // gives EXTERNAL.
        if(source != null) {
            if(source.toLowerCase(Locale.ENGLISH).contains("google")) {
                prefs.edit().putString("TransactionSource", TransactionSource.GOOGLE_PLAY.name()).apply();
            }
            else {
                prefs.edit().putString("TransactionSource", TransactionSource.EXTERNAL.name()).apply();
            }
        }
        else {
            // Putting null removes the key, so getTransactionSource returns null again.
            prefs.edit().putString("TransactionSource", null).apply();
        }
    }

    @Override
    public String getTransactionSource() {
        return prefs.getString("TransactionSource", null);
    }
    @Override
    public void setTermType(String type) {
        prefs.edit().putString("TermType", type).apply();
    }

    @Override
    public String getTermType() {
        return prefs.getString("TermType", null);
    }

    @Override
    public void setTermEnd(String termEnd) {
        prefs.edit().putString("TermEnd", termEnd).apply();
    }

    @Override
    public String getTermEnd() {
        return prefs.getString("TermEnd", null);
    }

    /**
     * isOffline compares this value with System.currentTimeMillis, so it is treated as epoch
     * milliseconds.
     */
    @Override
    public void setLastCheckTs(long nextCheckTs) {
        prefs.edit().putLong("LastCheckTs", nextCheckTs).apply();
    }

    @Override
    public long getLastCheckTs() {
        return prefs.getLong("LastCheckTs", 0);
    }

    @Override
    public void setNextCheckTs(long nextCheckTs) {
        prefs.edit().putLong("NextCheckTs", nextCheckTs).apply();
    }

    @Override
    public long getNextCheckTs() {
        return prefs.getLong("NextCheckTs", 0);
    }

    @Override
    public void setPermissionsComplete(boolean complete) {
        prefs.edit().putBoolean("PermissionsComplete", complete).apply();
    }

    @Override
    public boolean isPermissionsComplete() {
        return prefs.getBoolean("PermissionsComplete", false);
    }

    @Override
    public void setEntitlementActive(boolean active) {
        prefs.edit().putBoolean("IsEntitlementActive", active).apply();
    }

    @Override
    public boolean isEntitlementActive() {
        return prefs.getBoolean("IsEntitlementActive", false);
    }

    @Override
    public void setTermStart(String termStart) {
        prefs.edit().putString("TermStart", termStart).apply();
    }

    @Override
    public String getTermStart() {
        return prefs.getString("TermStart", null);
    }

    @Override
    public void setTrialEnd(String trialEnd) {
        prefs.edit().putString("TrialEnd", trialEnd).apply();
    }

    @Override
    public void setTrialStart(String trialStart) {
        prefs.edit().putString("TrialStart", trialStart).apply();
    }

    @Override
    public void setRegisterDate(String registerDate) {
        prefs.edit().putString("RegisterDate", registerDate).apply();
    }

    @Override
    public void setAutoRenewStatus(String autoRenew) {
        prefs.edit().putString("AutoRenewStatus", autoRenew).apply();
    }

    @Override
    public void setTrialStatus(String trialStatus) {
        prefs.edit().putString("TrialStatus", trialStatus).apply();
    }

    @Override
    public void setLastContact(String lastContact) {
        prefs.edit().putString("LastContact", lastContact).apply();
    }

    @Override
    public boolean isTrial() {
        // Only the exact, case-sensitive term type "evaluation" counts as a trial; null and any
        // other value do not.
        return "evaluation".equals(getTermType());
    }

    /**
     * 129600000 equals 36 × 60 × 60 × 1000 milliseconds. A last check 40 hours ago gives true, and
     * so does an unset timestamp of 0. A future timestamp makes the difference negative and gives
     * false.
     */
    @Override
    public boolean isOffline() {
        // No check for 36 hours, the bound KeystoneLicenseManager.needsCheck uses.
        return System.currentTimeMillis() - getLastCheckTs() >= 129600000L;
    }

    @Override
    public void setAutoRenew(boolean autoRenew) {
        prefs.edit().putBoolean("AutoRenew", autoRenew).apply();
    }

    /**
     * The caller supplies the preferences, so every key above lives in that one preferences file.
     */
    public PrefsLicenseRepository(SharedPreferences prefs) {
        this.prefs = prefs;
    }
}
