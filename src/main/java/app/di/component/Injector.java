/*
 * Declares the hook that fills a VosKeyRotationAlarmReceiver's dependencies.
 */
package app.di.component;

import org.malwarebytes.harpocrates.data.alarm.VosKeyRotationAlarmReceiver;

public interface Injector {
    void inject(VosKeyRotationAlarmReceiver vosKeyRotationAlarmReceiver);
}
