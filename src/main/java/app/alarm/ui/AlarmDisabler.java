package app.alarm.ui;

import android.content.Context;

import androidx.sqlite.db.SupportSQLiteStatement;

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
        SupportSQLiteStatement flagStatement = flagDao.flagStatement.acquire();
        // 0 (off) as parameter 1, the alarm's id as parameter 2.
        flagStatement.bindLong(1, 0);
        flagStatement.bindLong(2, alarm.oldAlarmId);
        flagDao.db.beginTransaction();
        try {
            flagStatement.executeUpdateDelete();
            flagDao.db.setTransactionSuccessful();
        } finally {
            flagDao.db.endTransaction();
            // release the shared statement
            flagDao.flagStatement.release(flagStatement);
        }
    }

    public AlarmDisabler(Context context, AlarmData alarm) {
        this.context = context;
        this.alarm = alarm;
    }
}
