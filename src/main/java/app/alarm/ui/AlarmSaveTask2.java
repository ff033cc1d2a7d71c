/*
 * Stores an alarm through the DAO, then looks up its id by hour and minute and publishes the id
 * into the shared AtomicInteger. It does the same work as the repeat task, but without any
 * repeat-day rows.
 */
package app.alarm.ui;

import java.util.concurrent.atomic.AtomicInteger;

import one.clock.alarmclock.Activity_IntentManager;
import one.clock.alarmclock.AlarmDatabase;

public final class AlarmSaveTask2 implements Runnable {
    public final AlarmDatabase database;
    public final AlarmData alarm;
    public final AtomicInteger alarmId;

    @Override
    public final void run() {
        AlarmDatabase database = this.database;
        AlarmData alarm = this.alarm;
        AtomicInteger alarmId = this.alarmId;
        int i = Activity_IntentManager.mode;
        ((AlarmDao_Impl)database.alarmDao()).addAlarm(alarm);
        // Runs after the insert so the lookup can find the new row.
        alarmId.set(((AlarmDao_Impl)database.alarmDao()).getAlarmIdByTime(alarm.hour, alarm.minutes));
    }

    public AlarmSaveTask2(AlarmDatabase database, AlarmData alarm, AtomicInteger alarmId) {
        this.database = database;
        this.alarm = alarm;
        this.alarmId = alarmId;
    }
}
