/*
 * Adds an alarm, looks up its id by hour and minute, and publishes the id into the shared
 * AtomicInteger. When the alarm repeats and days are given, it then inserts one row per day that
 * pairs the alarm id with the day number. The DAO calls assert that the work runs off the main
 * thread.
 */
package app.alarm.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import one.clock.alarmclock.AlarmDatabase;

public final class AlarmRepeatTask implements Runnable {
    public final AlarmDatabase database;
    public final AlarmData alarm;
    public final AtomicInteger alarmId;
    public final ArrayList repeatDays;

    @Override
    public final void run() {
        AlarmDatabase database = this.database;
        AlarmData alarm = this.alarm;
        AtomicInteger alarmId = this.alarmId;
        ArrayList repeatDays = this.repeatDays;
        ((AlarmDao_Impl)database.alarmDao()).addAlarm(alarm);
        // The insert must come first, so that the time lookup can find the new row and return its
        // id.
        alarmId.set(((AlarmDao_Impl)database.alarmDao()).getAlarmIdByTime(alarm.hour, alarm.minutes));

        if(alarm.repeatOn && repeatDays != null)
        {
            // Sorts the caller's list in place, so the day rows are inserted in ascending day
            // order.
            Collections.sort(repeatDays);
            for(Integer day : (ArrayList<Integer>) repeatDays)
            {
                AlarmDao_Impl dao = (AlarmDao_Impl)database.alarmDao();
                IntPair pair = new IntPair(alarmId.get(), day);
                dao.db.assertNotMainThread();
                // Each day gets its own transaction, so a failure on one insert leaves the rows
                // already written committed.
                dao.db.beginTransaction();
                try {
                    dao.repeatDayInsertionAdapter.insert(pair);
                    dao.db.setTransactionSuccessful();
                } finally {
                    dao.db.endTransaction();
                }
            }
        }
    }

    public AlarmRepeatTask(AlarmDatabase database, AlarmData alarm, AtomicInteger alarmId, ArrayList repeatDays) {
        this.database = database;
        this.alarm = alarm;
        this.alarmId = alarmId;
        this.repeatDays = repeatDays;
    }
}
