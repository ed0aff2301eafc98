/*
 * Declares the reads and writes of the stored licence state: the install token, the licence key,
 * the purchase source, the term and trial dates, the check timestamps and several flags. The trial
 * dates, register date, auto-renew status, trial status and last contact have setters only, while
 * isTrial and isOffline have no setter.
 */
package app.mobile.shared.licensing.domain.contract;

/**
 * The stored licence state; PrefsLicenseRepository keeps it in SharedPreferences.
 */
public interface LicenseRepository {
    void setInstallToken(String token);
    String getInstallToken();
    /**
     * hasInstallToken and hasLicenseKey report whether a value is present without returning it.
     */
    boolean hasInstallToken();
    void setLicenseKey(String key);
    String getLicenseKey();
    boolean hasLicenseKey();
    void setTransactionSource(String source);
    String getTransactionSource();
    void setTermType(String type);
    String getTermType();
    void setTermEnd(String termEnd);
    String getTermEnd();
    void setLastCheckTs(long lastCheckTs);
    long getLastCheckTs();
    void setNextCheckTs(long nextCheckTs);
    long getNextCheckTs();
    void setPermissionsComplete(boolean complete);
    boolean isPermissionsComplete();
    void setEntitlementActive(boolean active);
    boolean isEntitlementActive();
    void setTermStart(String termStart);
    String getTermStart();
    void setTrialEnd(String trialEnd);
    void setTrialStart(String trialStart);
    void setRegisterDate(String registerDate);
    /**
     * setAutoRenewStatus takes a String, while setAutoRenew further down takes a boolean.
     */
    void setAutoRenewStatus(String autoRenew);
    void setTrialStatus(String trialStatus);
    void setLastContact(String lastContact);
    boolean isTrial();
    boolean isOffline();
    void setAutoRenew(boolean autoRenew);
}
