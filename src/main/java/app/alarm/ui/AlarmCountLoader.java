/*
 * Looks up the alarm id stored for an hour and minute and hands it back through a shared
 * AtomicInteger for another thread to read.
 */
package app.alarm.ui;

import java.util.concurrent.atomic.AtomicInteger;

import one.clock.alarmclock.AlarmDatabase;

public final class AlarmCountLoader implements Runnable {
    public final AtomicInteger countResult;
    public final AlarmDatabase database;
    public final int hour;
    public final int minute;

    @Override
    public final void run() {
        try {
            countResult.set(((AlarmDao_Impl) database.alarmDao()).getAlarmIdByTime(hour, minute));
        } catch (Exception e) {
            // Any exception becomes 0, so a reader cannot tell a failed lookup from a stored 0.
            countResult.set(0);
        }
    }

    public AlarmCountLoader(final AtomicInteger countResult, final AlarmDatabase database, final int hour, final int minute) {
        this.countResult = countResult;
        this.database = database;
        this.hour = hour;
        this.minute = minute;
    }
}
