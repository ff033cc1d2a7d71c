/*
 * Fetches the alarms stored for the given hour and minute through the DAO and puts the first one
 * into the shared AtomicReference. A caller waiting on another thread can read it there.
 */
package app.alarm.ui;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import one.clock.alarmclock.AlarmDatabase;

public final class AlarmLoadTask implements Runnable {
    public final AtomicReference result;
    public final AlarmDatabase database;
    public final int hour;
    public final int minute;

    @Override
    public final void run() {
        // With no matching alarm, get(0) throws and the reference keeps its previous value.
        this.result.set(((ArrayList)((AlarmDao_Impl)this.database.alarmDao()).getAlarms(this.hour, this.minute)).get(0));
    }

    public AlarmLoadTask(AtomicReference result, AlarmDatabase database, int hour, int minute) {
        this.result = result;
        this.database = database;
        this.hour = hour;
        this.minute = minute;
    }
}
