package app.alarm.ui;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.time.LocalDateTime;
import java.time.LocalTime;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import one.clock.alarmclock.AlarmDatabase;

public class AlarmListViewModel extends ViewModel {

    public MutableLiveData<Integer> selectedIndex;
    public MutableLiveData<ArrayList<AlarmItem>> alarms;

    /**
     * A null value gives a new empty list on each call, so adding to it stores nothing. A null
     * holder throws.
     */
    public ArrayList<AlarmItem> getAlarms() {
        if(alarms.getValue() == null) {
            return new ArrayList<>();
        }
        return alarms.getValue();
    }

    /**
     * Repeating alarms keep only the time of day plus repeatDays. Others keep the full date-time
     * and ignore repeatDays.
     */
    public final AlarmItem createAlarm(AlarmData alarmData, LocalDateTime dateTime, ArrayList<Integer> repeatDays){

        if (!alarmData.repeatOn)
        {

            // This is a non-repeating alarm, so it keeps the full date and time.

            return new AlarmItem(alarmData.alarmOn, dateTime, alarmData.type, alarmData.message);
        }
        else
        {
            // Because this alarm is set to repeat, only the time is kept and
            // the repeat days are assigned to the alarm item.

            LocalTime time = dateTime.toLocalTime();

            // Create a new instance of alarmItem.
            return new AlarmItem(alarmData.alarmOn, time, alarmData.type, alarmData.message, repeatDays);
        }
    }

    /**
     * Queries the database on a worker thread for the alarm at the given time.
     *
     * @param db database.
     * @param hours the hour of the alarm.
     * @param minutes the minute of the alarm.
     * @return the value found by the query.
     */
    public int queryAlarmId(AlarmDatabase db ,int hours, int minutes) {

        // Stays 0 unless AlarmCountLoader stores another value.
        AtomicInteger ID = new AtomicInteger(0);

        Thread getCount = new Thread (new AlarmCountLoader(ID, db, hours, minutes));

        try
        {
            getCount.start();
            // join blocks the caller until the worker ends. An interrupt is swallowed and the
            // current value is returned.
            getCount.join();
        }
        catch (InterruptedException ignored) {}

        return ID.get();
    }

    /**
     * @param hours the hour of the alarm to look for.
     * @param minutes the minute of the alarm to look for.
     * @return the index of the alarm item with the searched 'time', or -1 if there is none.
     */
    public final int indexOfAlarm(int hours, int minutes) {
        // Matches only hour and minute at zero seconds, and returns the first match. When the list
        // is non-empty, hours outside 0–23 or minutes outside 0–59 make LocalTime.of throw.
        if (alarms.getValue() != null) {
            if (alarms.getValue().size() > 0) {
                for (AlarmItem alarm : alarms.getValue()) {
                    if (alarm.time.equals(LocalTime.of(hours, minutes))) {
                        // If 'alarm.time' is equal to the time we are looking for.
                        return alarms.getValue().indexOf(alarm);
                    }
                }
            }
        }

        return -1;
    }

    /**
     * Runs the database update for the edited alarm on a worker thread,
     * then finds the position of the alarm in the list.
     *
     * @param db database.
     * @param hours the hour of the edited alarm.
     * @param minutes the minute of the edited alarm.
     * @param ID of the edited alarm.
     *
     * @return index of the edited alarm in the list, or -1 if it is not found.
     */
    public int findAlarmIndex(AlarmDatabase db, int hours, int minutes, int ID){

        AtomicInteger editedAlarmPosition = new AtomicInteger();

        final Thread getPositionToScrollTo = new Thread(new AlarmPositionUpdater (editedAlarmPosition,
                db, hours, minutes, ID));

        try {
            getPositionToScrollTo.start();
            getPositionToScrollTo.join();
        }
        catch (InterruptedException ignored) {}

        // The index is looked up in the in-memory list after the worker ends. editedAlarmPosition
        // does not feed into it.
        return indexOfAlarm(hours, minutes);
    }
}
