package app.alarm.ui;

import android.content.Context;

import one.clock.alarmclock.AlarmDatabase;

/**
 * Switches the alarm off in the database through the flag statement, found by its id.
 */
public final class AlarmDisabler implements Runnable {
    public final Context context;
    public final AlarmData alarm;

    @Override
    public final void run() {
        AlarmDao_Impl flagDao = (AlarmDao_Impl) AlarmDatabase.getInstance(context).alarmDao();
        flagDao.db.assertNotMainThread();
        b.s.a.f.f_2 flagStatement = flagDao.flagStatement.a();
        // 0 (off) as parameter 1, the alarm's id as parameter 2.
        flagStatement.b.bindLong(1, 0);
        flagStatement.b.bindLong(2, alarm.oldAlarmId);
        flagDao.db.beginTransaction();
        try {
            flagStatement.l();
            flagDao.db.setTransactionSuccessful();
        } finally {
            flagDao.db.endTransaction();
            // release the shared statement
            b.q.j sharedFlag = flagDao.flagStatement;
            if (flagStatement == sharedFlag.c) {
                sharedFlag.a.set(false);
            }
        }
    }

    public AlarmDisabler(Context context, AlarmData alarm) {
        this.context = context;
        this.alarm = alarm;
    }
}
