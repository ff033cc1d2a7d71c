package app.alarm.ui;

import java.util.List;

/**
 * Access to the stored alarms. AlarmDao_Impl holds the rest; most callers cast to it.
 */
public interface AlarmDao {

    List<AlarmData> getAllAlarms();

    List<Integer> getRecurringDays(int alarmId);
}
