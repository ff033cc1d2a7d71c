/*
 * Loads the alarms stored under the ringing service's OLD_ALARM_ID on whatever thread runs it, and
 * hands them to the service as a new list.
 */
package app.alarm.ui;

import java.util.ArrayList;
import java.util.List;

import one.clock.alarmclock.AlarmDatabase;
import one.clock.alarmclock.Service_RingAlarm;

public final class RingAlarmLoader implements Runnable {

    ///////////////////////////////////////////////////////////////////////////
    // Fields
    ///////////////////////////////////////////////////////////////////////////

    public final Service_RingAlarm service;
    public final AlarmDatabase database;

    ///////////////////////////////////////////////////////////////////////////
    // Constructor
    ///////////////////////////////////////////////////////////////////////////

    public RingAlarmLoader(Service_RingAlarm service,
                    AlarmDatabase database) {
        this.service = service;
        this.database = database;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Runnable Methods
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public final void run() {

        AlarmDao dao = database.alarmDao();
        // getInt returns 0 when the key is absent, so a bundle without OLD_ALARM_ID queries the
        // alarms with id 0.
        int oldAlarmId = service.alarmBundle.getInt("one.clock.alarmclock.OLD_ALARM_ID");
        // Load the alarms stored under the ringing alarm's id
        List alarms = ((AlarmDao_Impl) dao).getAlarmsWithId(oldAlarmId);
        // Wrapping the result in a new ArrayList gives the service its own list, which replaces
        // whatever alarmList held before.
        service.alarmList = new ArrayList<>(alarms);
    }
}
