package app.privacy.common.platform.scheduling.alarm;

/**
 * Schedules the next key rotation.
 */
public interface AppVpnStore {
    void rescheduleAlarm(float hours);
}
