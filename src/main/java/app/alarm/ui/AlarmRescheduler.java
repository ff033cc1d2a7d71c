/*
 * Brings stored alarms up to date and loads them into the view model. A first pass finds enabled
 * one-time alarms whose saved date and time have passed. It moves each forward by whole days to
 * the first moment not before now, writes the new date, then runs flagStatement with 0 and the
 * alarm's oldAlarmId. A second pass reads all alarms again, so it sees those new dates, and
 * appends one createAlarm item per alarm to the list in repository.alarms. Both writes call
 * assertNotMainThread, so run belongs on a worker thread.
 */
package app.alarm.ui;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.time.LocalDateTime;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import one.clock.alarmclock.AlarmDatabase;

public final class AlarmRescheduler implements Runnable {
    public final AlarmListViewModel repository;
    public final AlarmDatabase database;

    @Override
    public final void run() {
        for (AlarmData alarm : (ArrayList<AlarmData>) (ArrayList) ((AlarmDao_Impl) database.alarmDao()).getAllAlarms()) {
            if (!alarm.repeatOn && alarm.alarmOn) {
                // LocalDateTime.of throws DateTimeException if a stored field is out of range, for
                // example month 0, and that ends run at this alarm.
                LocalDateTime time = LocalDateTime.of(alarm.year, alarm.month, alarm.day, alarm.hour, alarm.minutes);
                if (time.isBefore(LocalDateTime.now())) {
                    // move a passed one-time alarm forward to its next occurrence
                    while (time.isBefore(LocalDateTime.now())) {
                        // Example: an alarm stored three days ago at 07:00, with now at 10:00
                        // today. The loop adds a day four times and stops at 07:00 tomorrow; now
                        // is read again on each check.
                        time = time.plusDays(1L);
                    }
                    AlarmDao_Impl dateDao = (AlarmDao_Impl) database.alarmDao();
                    int hour = alarm.hour;
                    int minute = alarm.minutes;
                    int dayOfMonth = time.getDayOfMonth();
                    int monthValue = time.getMonthValue();
                    int year = time.getYear();
                    dateDao.db.assertNotMainThread();
                    // Parameters 1 to 3 take the new day, month and year, and 4 and 5 take the
                    // alarm's hour and minute.
                    SupportSQLiteStatement dateStatement = dateDao.dateStatement.acquire();
                    dateStatement.bindLong(1, dayOfMonth);
                    dateStatement.bindLong(2, monthValue);
                    dateStatement.bindLong(3, year);
                    dateStatement.bindLong(4, hour);
                    dateStatement.bindLong(5, minute);
                    // The update is committed only if setTransactionSuccessful runs; if
                    // executeUpdateDelete throws, endTransaction rolls it back.
                    dateDao.db.beginTransaction();
                    try {
                        dateStatement.executeUpdateDelete();
                        dateDao.db.setTransactionSuccessful();
                    } finally {
                        dateDao.db.endTransaction();
                        // release the shared statement
                        dateDao.dateStatement.release(dateStatement);
                    }

                    AlarmDao_Impl flagDao = (AlarmDao_Impl) database.alarmDao();
                    int alarmId = alarm.oldAlarmId;
                    flagDao.db.assertNotMainThread();
                    SupportSQLiteStatement flagStatement = flagDao.flagStatement.acquire();
                    flagStatement.bindLong(1, 0);
                    flagStatement.bindLong(2, alarmId);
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
            }
        }
        for (AlarmData alarm : (ArrayList<AlarmData>) (ArrayList) ((AlarmDao_Impl) database.alarmDao()).getAllAlarms()) {
            LocalDateTime time = LocalDateTime.of(alarm.year, alarm.month, alarm.day, alarm.hour, alarm.minutes);
            ArrayList days;
            if (alarm.repeatOn) {
                List dayList = ((AlarmDao_Impl) database.alarmDao()).getRecurringDays(alarm.oldAlarmId);
                days = new ArrayList<>(dayList);
            } else {
                days = null;
            }
            Object alarms = repository.alarms.getValue();
            // Throws NullPointerException if repository.alarms holds no list yet.
            Objects.requireNonNull(alarms);
            ((ArrayList) alarms).add(repository.createAlarm(alarm, time, days));
        }
    }

    public AlarmRescheduler(final AlarmListViewModel repository, final AlarmDatabase database) {
        this.repository = repository;
        this.database = database;
    }
}
