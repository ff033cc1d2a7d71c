package app.alarm.ui;

import java.util.concurrent.atomic.AtomicInteger;

import one.clock.alarmclock.AlarmDatabase;

/**
 * Looks up the alarm id for the time into countResult, then runs the time statement.
 */
public final class AlarmSnoozeSaver implements Runnable {
    public final AtomicInteger countResult;
    public final AlarmDatabase database;
    public final int hour;
    public final int minute;

    @Override
    public final void run() {
        countResult.set(((AlarmDao_Impl) database.alarmDao()).getAlarmIdByTime(hour, minute));
        AlarmDao_Impl dao = (AlarmDao_Impl) database.alarmDao();
        dao.db.assertNotMainThread();
        b.s.a.f.f_2 statement = dao.timeStatement.a();
        // Hour and minute are bound as parameters 1 and 2, in that order.
        statement.b.bindLong(1, hour);
        statement.b.bindLong(2, minute);
        dao.db.beginTransaction();
        try {
            statement.l();
            dao.db.setTransactionSuccessful();
        } finally {
            dao.db.endTransaction();
            // release the shared statement
            b.q.j shared = dao.timeStatement;
            if (statement == shared.c) {
                shared.a.set(false);
            }
        }
    }

    public AlarmSnoozeSaver(final AtomicInteger countResult, final AlarmDatabase database, final int hour, final int minute) {
        this.countResult = countResult;
        this.database = database;
        this.hour = hour;
        this.minute = minute;
    }
}
