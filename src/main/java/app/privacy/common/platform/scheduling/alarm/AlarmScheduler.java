package app.privacy.common.platform.scheduling.alarm;

import android.content.BroadcastReceiver;

/**
 * Schedules a broadcast to a receiver at a wall-clock time in epoch milliseconds.
 */
public interface AlarmScheduler {
    boolean scheduleAlarm(long time, int alarmId, Class<? extends BroadcastReceiver> klass);
}
