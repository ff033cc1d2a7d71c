/*
 * Runs the alarms' SQL on the Room database for two tables, alarm_entity and repeat_days. Reads
 * build a RoomSQLiteQuery and bind its arguments. Queries for full alarm rows then go to
 * readAlarms, which maps each row to an AlarmData and copies the row id into oldAlarmId; the
 * repeat-day lookup and the flag statement key on that id. The writes done here, addAlarm and
 * updatePosition, open, mark successful and end their own transaction. Alarms are found either by
 * id or by their hour and minutes.
 */
package app.alarm.ui;

import android.database.Cursor;
import android.net.Uri;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * The alarms' queries on alarm_entity and repeat_days. The shared statements and the repeat-day
 * adapter are run by the callers themselves, inside their own transactions.
 */
public final class AlarmDao_Impl implements AlarmDao {

    /**
     * The database that every statement and query here runs on; callers of the shared statements
     * also use it to open their transactions.
     */
    public final RoomDatabase db;
    /** Deletes the alarm at (hour, minutes): parameters 1 and 2. */
    public final SharedSQLiteStatement timeStatement;
    /** Sets day, month and year (1 to 3) of the alarm at hour and minutes (4 and 5). */
    public final SharedSQLiteStatement dateStatement;
    /** Sets alarmOn (1) of the alarm with the id (2). */
    public final SharedSQLiteStatement flagStatement;
    /** Inserts IntPair(alarm id, day) into repeat_days. */
    public final EntityInsertionAdapter<IntPair> repeatDayInsertionAdapter;
    public final EntityInsertionAdapter<AlarmData> alarmInsertionAdapter;

    /**
     * Each anonymous statement only supplies its SQL and binding here; Room compiles it when a
     * caller acquires it or inserts with it.
     */
    public AlarmDao_Impl(RoomDatabase db) {
        this.db = db;
        this.timeStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // Removes every row at that hour and minutes, so two alarms at the same time are
                // deleted together.
                return "DELETE FROM alarm_entity WHERE hour = ? AND minutes = ?";
            }
        };
        this.dateStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // Like the delete, this changes every alarm at that time, whatever its date.
                return "UPDATE alarm_entity SET day = ?, month = ?, year = ? "
                        + "WHERE hour = ? AND minutes = ?";
            }
        };
        this.flagStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "UPDATE alarm_entity SET alarm_on = ? WHERE id = ?";
            }
        };
        this.repeatDayInsertionAdapter = new EntityInsertionAdapter<IntPair>(db) {
            @Override
            protected String createQuery() {
                // With OR ABORT, a constraint conflict cancels the insert and Room raises an
                // exception instead of replacing the row.
                return "INSERT OR ABORT INTO repeat_days (alarm_id, day) VALUES (?, ?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, IntPair pair) {
                stmt.bindLong(1, pair.first);
                stmt.bindLong(2, pair.second);
            }
        };
        // The id is left out, so every insert gets a new one.
        this.alarmInsertionAdapter = new EntityInsertionAdapter<AlarmData>(db) {
            @Override
            protected String createQuery() {
                return "INSERT OR ABORT INTO alarm_entity (hour, minutes, alarm_on, snooze_on, "
                        + "snooze_minutes, snooze_frequency, volume, repeat_on, type, day, month, "
                        + "year, tone_uri, message, date_chosen) "
                        + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, AlarmData alarm) {
                // Bind positions follow the column order in createQuery. Booleans are stored as 1
                // or 0, and readAlarms turns any non-zero value back into true.
                stmt.bindLong(1, alarm.hour);
                stmt.bindLong(2, alarm.minutes);
                stmt.bindLong(3, alarm.alarmOn ? 1 : 0);
                stmt.bindLong(4, alarm.snoozeOn ? 1 : 0);
                stmt.bindLong(5, alarm.snoozeMinutes);
                stmt.bindLong(6, alarm.snoozeFrequency);
                stmt.bindLong(7, alarm.volume);
                stmt.bindLong(8, alarm.repeatOn ? 1 : 0);
                stmt.bindLong(9, alarm.type);
                stmt.bindLong(10, alarm.day);
                stmt.bindLong(11, alarm.month);
                stmt.bindLong(12, alarm.year);
                // The tone is kept as its string form and parsed back with Uri.parse when read; a
                // missing tone is stored as NULL.
                if (alarm.toneUri == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, alarm.toneUri.toString());
                }
                if (alarm.message == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, alarm.message);
                }
                stmt.bindLong(15, alarm.dateChosen ? 1 : 0);
            }
        };
    }

    /**
     * Without setTransactionSuccessful before endTransaction, the insert would be rolled back.
     */
    public void addAlarm(AlarmData alarm) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            alarmInsertionAdapter.insert(alarm);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The id of an alarm at that time, 0 when there is none. */
    public int getAlarmIdByTime(int hour, int minutes) {
        // There is no ORDER BY, so when several alarms share the time SQLite may return any of
        // them; only the first row is read.
        RoomSQLiteQuery sql = RoomSQLiteQuery.acquire(
                "SELECT id FROM alarm_entity WHERE hour = ? AND minutes = ?", 2);
        sql.bindLong(1, hour);
        sql.bindLong(2, minutes);
        db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(db, sql, false, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            // Closing the cursor and releasing the query return them to Room; the query must not
            // be used after release.
            cursor.close();
            sql.release();
        }
    }

    /**
     * Returns an empty list when no alarm is set at that time; readAlarms releases the query.
     */
    public ArrayList<AlarmData> getAlarms(int hour, int minutes) {
        RoomSQLiteQuery sql = RoomSQLiteQuery.acquire(
                "SELECT * FROM alarm_entity WHERE hour = ? AND minutes = ?", 2);
        sql.bindLong(1, hour);
        sql.bindLong(2, minutes);
        return readAlarms(sql);
    }

    public ArrayList<AlarmData> getAlarmsWithId(int alarmId) {
        RoomSQLiteQuery sql = RoomSQLiteQuery.acquire(
                "SELECT * FROM alarm_entity WHERE id = ?", 1);
        sql.bindLong(1, alarmId);
        return readAlarms(sql);
    }

    @Override
    public ArrayList<AlarmData> getAllAlarms() {
        return readAlarms(RoomSQLiteQuery.acquire("SELECT * FROM alarm_entity", 0));
    }

    @Override
    public List<Integer> getRecurringDays(int alarmId) {
        RoomSQLiteQuery sql = RoomSQLiteQuery.acquire(
                "SELECT day FROM repeat_days WHERE alarm_id = ?", 1);
        sql.bindLong(1, alarmId);
        db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(db, sql, false, null);
        try {
            // Days come back in no set order, not sorted, and the list is empty for an alarm
            // without repeat days.
            List<Integer> days = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                days.add(cursor.getInt(0));
            }
            return days;
        } finally {
            cursor.close();
            sql.release();
        }
    }

    /** Gives row foundId the id alarmId; its repeat days follow. */
    public void updatePosition(int foundId, int alarmId) {
        db.assertNotSuspendingTransaction();
        // Compiled anew on each call rather than shared. Parameter 1 is the new id and parameter 2
        // the current one, so updatePosition(7, 3) moves row 7 to id 3.
        SupportSQLiteStatement stmt =
                db.compileStatement("UPDATE alarm_entity SET id = ? WHERE id = ?");
        stmt.bindLong(1, alarmId);
        stmt.bindLong(2, foundId);
        db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Takes over the query: it is released in finally, so the caller must not reuse it. The query
     * must return all sixteen alarm_entity columns, as SELECT * does; getColumnIndexOrThrow throws
     * if one is missing.
     */
    public ArrayList<AlarmData> readAlarms(RoomSQLiteQuery sql) {
        db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(db, sql, false, null);
        try {
            // Column indexes are looked up once by name, so the loop does not depend on the column
            // order of the result.
            int id = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int hour = CursorUtil.getColumnIndexOrThrow(cursor, "hour");
            int minutes = CursorUtil.getColumnIndexOrThrow(cursor, "minutes");
            int alarmOn = CursorUtil.getColumnIndexOrThrow(cursor, "alarm_on");
            int snoozeOn = CursorUtil.getColumnIndexOrThrow(cursor, "snooze_on");
            int snoozeMinutes = CursorUtil.getColumnIndexOrThrow(cursor, "snooze_minutes");
            int snoozeFrequency = CursorUtil.getColumnIndexOrThrow(cursor, "snooze_frequency");
            int volume = CursorUtil.getColumnIndexOrThrow(cursor, "volume");
            int repeatOn = CursorUtil.getColumnIndexOrThrow(cursor, "repeat_on");
            int type = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int day = CursorUtil.getColumnIndexOrThrow(cursor, "day");
            int month = CursorUtil.getColumnIndexOrThrow(cursor, "month");
            int year = CursorUtil.getColumnIndexOrThrow(cursor, "year");
            int toneUri = CursorUtil.getColumnIndexOrThrow(cursor, "tone_uri");
            int message = CursorUtil.getColumnIndexOrThrow(cursor, "message");
            int dateChosen = CursorUtil.getColumnIndexOrThrow(cursor, "date_chosen");
            ArrayList<AlarmData> alarms = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String tone = cursor.getString(toneUri);
                AlarmData alarm = new AlarmData(cursor.getInt(hour), cursor.getInt(minutes),
                        cursor.getInt(alarmOn) != 0, cursor.getInt(snoozeOn) != 0,
                        cursor.getInt(snoozeMinutes), cursor.getInt(snoozeFrequency),
                        cursor.getInt(volume), cursor.getInt(repeatOn) != 0, cursor.getInt(type),
                        cursor.getInt(day), cursor.getInt(month), cursor.getInt(year),
                        tone == null ? null : Uri.parse(tone), cursor.getString(message),
                        cursor.getInt(dateChosen) != 0);
                // The row id is set after construction because the constructor takes no id;
                // scheduleAlarm and AlarmDisabler use this value.
                alarm.oldAlarmId = cursor.getInt(id);
                alarms.add(alarm);
            }
            return alarms;
        } finally {
            cursor.close();
            sql.release();
        }
    }
}
