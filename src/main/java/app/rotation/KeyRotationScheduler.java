/*
 * Sets the next key rotation alarm a given number of hours from now through an injected
 * AlarmScheduler. Every alarm targets VosKeyRotationAlarmReceiver with one fixed request id.
 */
package app.rotation;

import app.logging.Logger;
import app.privacy.common.platform.scheduling.alarm.AlarmScheduler;
import app.privacy.common.platform.scheduling.alarm.AppVpnStore;

import org.malwarebytes.harpocrates.data.alarm.VosKeyRotationAlarmReceiver;

/**
 * This module implements the scheduler
 * for the key rotation feature.
 */
public class KeyRotationScheduler implements AppVpnStore {
    public AlarmScheduler scheduler;

    public KeyRotationScheduler(AlarmScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void rescheduleAlarm(float keyLifetimeInHours) {
        // Hours are first truncated to whole minutes and then converted to milliseconds. For
        // example, 1.5 hours gives 90 minutes, or 5,400,000 ms; 0.01 hours truncates to 0, so the
        // alarm fires at once. Multiplying by 60L keeps the rest of the calculation in long
        // arithmetic.
        long nextAlarmTime = System.currentTimeMillis() +
                ((int)(keyLifetimeInHours * 60)) * 60L * 1000L;

        // With a fixed id and receiver, AlarmManagerScheduler replaces any earlier rotation alarm.
        // The boolean result is ignored, so the log below is written even when scheduling failed.
        scheduler.scheduleAlarm(
                nextAlarmTime,
                88445,
                VosKeyRotationAlarmReceiver.class);

        Logger.d(this, "Alarm rescheduled for " + keyLifetimeInHours +
                " hours from now (" + nextAlarmTime + ")");
    }
}
