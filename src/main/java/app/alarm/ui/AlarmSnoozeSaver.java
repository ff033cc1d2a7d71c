/*
 * Looks up the alarm id stored at an hour and minute and publishes it in a shared AtomicInteger.
 * It then runs the DAO's timeStatement with that hour and minute inside a transaction.
 */
package app.alarm.ui;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.atomic.AtomicInteger;

import one.clock.alarmclock.AlarmDatabase;

public final class AlarmSnoozeSaver implements Runnable {
    public final AtomicInteger countResult;
    public final AlarmDatabase database;
    public final int hour;
    public final int minute;

    @Override
    public final void run() {
        countResult.set(((AlarmDao_Impl) database.alarmDao()).getAlarmIdByTime(hour, minute));
        AlarmDao_Impl dao = (AlarmDao_Impl) database.alarmDao();
        // Because of this check, run must be called off the main thread.
        dao.db.assertNotMainThread();
        SupportSQLiteStatement statement = dao.timeStatement.acquire();
        statement.bindLong(1, hour);
        statement.bindLong(2, minute);
        // If executeUpdateDelete throws, setTransactionSuccessful is skipped and endTransaction
        // rolls the update back.
        dao.db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            dao.db.setTransactionSuccessful();
        } finally {
            dao.db.endTransaction();
            // release the shared statement
            dao.timeStatement.release(statement);
        }
    }

    public AlarmSnoozeSaver(final AtomicInteger countResult, final AlarmDatabase database, final int hour, final int minute) {
        this.countResult = countResult;
        this.database = database;
        this.hour = hour;
        this.minute = minute;
    }
}
