package app.alarm.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import one.clock.alarmclock.AlarmDatabase;

/**
 * Inserts the alarm, looks its id up by hour and minute, then stores one repeat-day row per day
 * linked to that id.
 */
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
        ((AlarmDaoImpl)database.alarmDao()).addAlarm(alarm);
        alarmId.set(((AlarmDaoImpl)database.alarmDao()).getAlarmId(alarm.hour, alarm.minutes));

        // Days are written only when repeatOn is set and the list is non-null. The raw list must
        // hold Integers, or the loop throws ClassCastException.
        if(alarm.repeatOn && repeatDays != null)
        {
            // Sorts the caller's list in place, so its order changes.
            Collections.sort(repeatDays);
            for(Integer day : (ArrayList<Integer>) repeatDays)
            {
                AlarmDaoImpl dao = (AlarmDaoImpl)database.alarmDao();
                IntPair pair = new IntPair(alarmId.get(), day);
                dao.db.b();
                dao.db.c();
                try {
                    dao.repeatDayInsertionAdapter.e(pair);
                    dao.db.l();
                } finally {
                    dao.db.g();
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
