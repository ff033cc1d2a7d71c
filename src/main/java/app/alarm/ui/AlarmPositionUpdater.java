/*
 * Finds the alarm id stored at an hour and minute and publishes it in a shared AtomicInteger, then
 * passes it with alarmId to the DAO's updatePosition.
 */
package app.alarm.ui;

import java.util.concurrent.atomic.AtomicInteger;

import one.clock.alarmclock.AlarmDatabase;

public final class AlarmPositionUpdater implements Runnable {
    public final AtomicInteger countResult;
    public final AlarmDatabase database;
    public final int hour;
    public final int minute;
    public final int alarmId;

    @Override
    public final void run() {
        countResult.set(((AlarmDao_Impl) database.alarmDao()).getAlarmIdByTime(hour, minute));
        AlarmDao dao = database.alarmDao();
        // The id is published before the update, so a reader still sees it if updatePosition
        // throws; nothing here catches exceptions.
        int foundId = countResult.get();
        ((AlarmDao_Impl) dao).updatePosition(foundId, alarmId);
    }

    public AlarmPositionUpdater(final AtomicInteger countResult, final AlarmDatabase database, final int hour, final int minute, final int alarmId) {
        this.countResult = countResult;
        this.database = database;
        this.hour = hour;
        this.minute = minute;
        this.alarmId = alarmId;
    }
}
