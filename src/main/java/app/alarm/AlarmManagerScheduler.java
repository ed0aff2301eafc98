/*
 * Schedules one-shot wake-up alarms that deliver a broadcast to a given receiver class through the
 * platform alarm service. The constructor keeps weak references to the context and the looked-up
 * service. scheduleAlarm reads both references, and if the service reference has been cleared it
 * looks the service up once more before giving up.
 */
package app.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

import app.logging.Logger;
import app.privacy.common.platform.scheduling.alarm.AlarmScheduler;

/**
 * This module implements a scheduler using Android's alarm manager.
 */
public class AlarmManagerScheduler implements AlarmScheduler {
    public final WeakReference<Context> contextRef;
    public WeakReference<AlarmManager> alarmManager;

    public AlarmManagerScheduler(Context context) {
        contextRef = new WeakReference<>(context);
        lookupAlarmManager(context);
    }

    @Override
    public boolean scheduleAlarm(long time, int alarmId, Class<? extends BroadcastReceiver> klass) {
        // The context is held weakly, so once it has been collected no alarm can be set and the
        // call returns false.
        Context context = contextRef.get();

        if (context == null) {
            Logger.e(this, "Failed to schedule an alarm - No context - Unrecoverable!");
            return false;
        }

        AlarmManager manager = alarmManager.get();

        if (manager != null) {
            // RTC_WAKEUP reads time as wall-clock epoch milliseconds and wakes the device. Because
            // alarmId is the request code and FLAG_UPDATE_CURRENT is set, a later call with the
            // same id and receiver reuses the pending intent and replaces the earlier alarm.
            manager.set(
                    AlarmManager.RTC_WAKEUP,
                    time,
                    PendingIntent.getBroadcast(context,
                            alarmId,
                            new Intent(context, klass),
                            PendingIntent.FLAG_UPDATE_CURRENT));

            return true;
        }

        Logger.w(this, "Failed to schedule an alarm - No Alarm Manager Service - Will try to recover");

        // The lookup overwrites the field only when it succeeds. If it fails, the old cleared
        // reference stays in place, the next read yields null and the call returns false.
        lookupAlarmManager(context);

        manager = alarmManager.get();

        if (manager == null) {
            Logger.e(this, "Failed to schedule an alarm - No Alarm Manager Service - Unrecoverable!");
            return false;
        }

        manager.set(
                AlarmManager.RTC_WAKEUP,
                time,
                PendingIntent.getBroadcast(context,
                        alarmId,
                        new Intent(context, klass),
                        PendingIntent.FLAG_UPDATE_CURRENT));

        return true;
    }

    public final void lookupAlarmManager(Context context) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (manager != null) {
            alarmManager = new WeakReference<>(manager);
        } else {
            Logger.e(this, "Failed to lookup an Alarm Manager Service");
        }
    }
}
