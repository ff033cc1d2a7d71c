/*
 * Counts the rows of the alarm_entity table through the DAO's Room database and publishes the
 * number into the shared AtomicInteger. A caller that runs this task on a worker thread can read
 * the count once the task has finished.
 */
package app.alarm.ui;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import java.util.concurrent.atomic.AtomicInteger;

import one.clock.alarmclock.AlarmDatabase;

public final class AlarmCountTask implements Runnable {
    public final AtomicInteger count;
    public final AlarmDatabase database;

    @Override
    public final void run() {
        AtomicInteger count = this.count;
        AlarmDatabase database = this.database;

        AlarmDao_Impl dao = (AlarmDao_Impl) database.alarmDao();
        // The query has no bind arguments, hence the zero; the pooled query object is handed back
        // in the finally block.
        RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM alarm_entity", 0);
        // Room rejects this call on the main thread, so the task must run on a worker thread.
        dao.db.assertNotMainThread();
        Cursor cursor = DBUtil.query(dao.db, sql, false, null);
        int result;
        try {
            // An empty cursor yields 0 instead of failing on getInt.
            result = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            sql.release();
        }
        count.set(result);
    }

    public AlarmCountTask(AtomicInteger count, AlarmDatabase database) {
        this.count = count;
        this.database = database;
    }
}
