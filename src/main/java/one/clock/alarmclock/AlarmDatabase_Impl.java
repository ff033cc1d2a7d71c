/*
 * Builds and opens the SQLite schema behind AlarmDatabase through Room's open helper, and hands
 * out one shared DAO. createOpenHelper wraps a RoomOpenHelper delegate: createAllTables runs on a
 * new file, and onOpen switches on foreign keys before the invalidation tracker starts. The helper
 * itself comes from the factory in the given configuration. clearAllTables empties both tables in
 * one transaction, child table first. The DAO is built lazily under a lock on this database.
 */
package one.clock.alarmclock;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;

import app.alarm.ui.AlarmDao;
import app.alarm.ui.AlarmDao_Impl;

/**
 * The implementation Room looks up for AlarmDatabase. Table alarm_entity holds one row per alarm,
 * its key id read back into oldAlarmId; repeat_days holds (alarm_id, day 1..7) rows, which follow
 * their alarm when its row is deleted or its id changes, as foreign keys are on.
 */
public final class AlarmDatabase_Impl extends AlarmDatabase {

    /**
     * Given to RoomOpenHelper as both the identity and the legacy hash, which it checks against
     * the value it recorded in the database file.
     */
    public static final String IDENTITY = "alarm_entity,repeat_days:1";

    /**
     * Filled once by alarmDao(); volatile, so the unlocked first null check sees a DAO fully built
     * by another thread.
     */
    public volatile AlarmDao_Impl alarmDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Version 1 is the schema version this delegate creates and opens.
        RoomOpenHelper callback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            protected void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS alarm_entity ("
                        + "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                        + "hour INTEGER NOT NULL, minutes INTEGER NOT NULL, "
                        + "alarm_on INTEGER NOT NULL, snooze_on INTEGER NOT NULL, "
                        + "snooze_minutes INTEGER NOT NULL, snooze_frequency INTEGER NOT NULL, "
                        + "volume INTEGER NOT NULL, repeat_on INTEGER NOT NULL, "
                        + "type INTEGER NOT NULL, day INTEGER NOT NULL, month INTEGER NOT NULL, "
                        + "year INTEGER NOT NULL, tone_uri TEXT, message TEXT, "
                        + "date_chosen INTEGER NOT NULL)");
                // The composite key (alarm_id, day) lets an alarm hold each day at most once;
                // inserting the same pair twice violates the key.
                db.execSQL("CREATE TABLE IF NOT EXISTS repeat_days ("
                        + "alarm_id INTEGER NOT NULL, day INTEGER NOT NULL, "
                        + "PRIMARY KEY(alarm_id, day), "
                        + "FOREIGN KEY(alarm_id) REFERENCES alarm_entity(id) "
                        + "ON UPDATE CASCADE ON DELETE CASCADE)");
            }

            @Override
            protected void dropAllTables(SupportSQLiteDatabase db) {
                // The child table is dropped before its parent, so no row is left pointing at a
                // table being removed.
                db.execSQL("DROP TABLE IF EXISTS repeat_days");
                db.execSQL("DROP TABLE IF EXISTS alarm_entity");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            protected void onOpen(SupportSQLiteDatabase db) {
                // Stores the open connection in RoomDatabase's field before the tracker is
                // initialised on it below.
                mDatabase = db;
                // Keys are off by default in SQLite; the repeat days follow their alarm only
                // with them on.
                db.execSQL("PRAGMA foreign_keys = ON");
                internalInitInvalidationTracker(db);
            }
        }, IDENTITY, IDENTITY);
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration
                .builder(configuration.context)
                .name(configuration.name)
                .callback(callback)
                .build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // There are no views or shadow tables, so both maps are empty; the two names are the
        // tables whose writes notify observers.
        return new InvalidationTracker(this, new HashMap<String, String>(0),
                new HashMap<String, java.util.Set<String>>(0), "alarm_entity", "repeat_days");
    }

    @Override
    public void clearAllTables() {
        // Room refuses this on the main thread, since the deletes below run synchronously.
        assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        beginTransaction();
        try {
            // repeat_days rows go first, so the later delete of alarm_entity finds no children;
            // the transaction makes both deletes take effect together or not at all.
            db.execSQL("DELETE FROM repeat_days");
            db.execSQL("DELETE FROM alarm_entity");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public AlarmDao alarmDao() {
        // Double-checked locking: the common path reads the volatile field without a lock, and the
        // second check inside stops two threads from each building a DAO.
        if (alarmDao == null) {
            synchronized (this) {
                if (alarmDao == null) {
                    alarmDao = new AlarmDao_Impl(this);
                }
            }
        }
        return alarmDao;
    }
}
