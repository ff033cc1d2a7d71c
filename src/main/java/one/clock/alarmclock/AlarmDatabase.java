package one.clock.alarmclock;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.alarm.ui.AlarmDao;

/**
 * The alarms' Room database. Room.databaseBuilder picks AlarmDatabase_Impl, which holds the
 * schema. One instance serves the whole app.
 */
public abstract class AlarmDatabase extends RoomDatabase {

    public static volatile AlarmDatabase instance;

    public abstract AlarmDao alarmDao();

    public static AlarmDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (AlarmDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(),
                            AlarmDatabase.class, "alarms.db").build();
                }
            }
        }
        return instance;
    }
}
