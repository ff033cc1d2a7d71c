package app.alarm.ui;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import one.clock.alarmclock.Service_UpdateAlarm;

/**
 * Stores the alarms that are switched on in result. service.alarmDatabase must already be set when
 * run starts.
 */
public final class AlarmsLoader implements Runnable {
    public final Service_UpdateAlarm service;
    public final AtomicReference<ArrayList<AlarmData>> result;

    @Override
    public final void run() {
        ArrayList<AlarmData> alarms = new ArrayList<>();
        for (AlarmData alarm : service.alarmDatabase.alarmDao().getAllAlarms()) {
            if (alarm.alarmOn) {
                alarms.add(alarm);
            }
        }
        result.set(alarms);
    }

    public AlarmsLoader(Service_UpdateAlarm service, AtomicReference<ArrayList<AlarmData>> result) {
        this.service = service;
        this.result = result;
    }
}
