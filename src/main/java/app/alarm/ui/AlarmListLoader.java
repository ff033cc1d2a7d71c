/*
 * Fetches the recurring days of the alarm set at a given hour and minute. AlarmToggleClickListener
 * starts it on its own thread and joins it. It resolves the alarm id through the view model, loads
 * that alarm's days and stores them in a shared AtomicReference.
 */
package app.alarm.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import one.clock.alarmclock.AlarmDatabase;

public final class AlarmListLoader implements Runnable {
    public final AtomicReference result;
    public final AlarmDatabase database;
    public final int hour;
    public final int minute;
    public final AlarmListViewModel repository;

    @Override
    public final void run() {
        AlarmDao dao = database.alarmDao();
        int alarmId = repository.queryAlarmId(database, hour, minute);
        List list = ((AlarmDao_Impl) dao).getRecurringDays(alarmId);
        // Copied into an ArrayList because AlarmToggleClickListener casts the result to ArrayList.
        result.set(new ArrayList<>(list));
    }

    public AlarmListLoader(final AlarmListViewModel repository, final AtomicReference result, final AlarmDatabase database, final int hour, final int minute) {
        this.repository = repository;
        this.result = result;
        this.database = database;
        this.hour = hour;
        this.minute = minute;
    }
}
