/*
 * Carries one alarm's settings as public fields and writes them into a Bundle under keys prefixed
 * with one.clock.alarmclock. The constructor sets every field except oldAlarmId, which can only be
 * set by assigning the public field. toBundle copies all sixteen fields, so the bundle holds an
 * oldAlarmId of 0 unless that field was assigned first.
 */
package app.alarm.ui;

import android.net.Uri;
import android.os.Bundle;

public class AlarmData {

    ///////////////////////////////////////////////////////////////////////////
    // Fields
    ///////////////////////////////////////////////////////////////////////////

    public int hour;
    public int minutes;
    public boolean alarmOn;
    public boolean snoozeOn;
    public int snoozeMinutes;
    public int snoozeFrequency;
    public int volume;
    public boolean repeatOn;
    public int type;
    public int day;
    public int month;
    public int year;
    public boolean dateChosen;
    public Uri toneUri;
    public String message;
    /**
     * This is not a constructor parameter. toBundle writes it under OLD_ALARM_ID, the same key
     * that RingAlarmLoader reads from the ringing service's alarmBundle.
     */
    public int oldAlarmId;

    /**
     * The parameter order differs from the field order and from toBundle's key order, with toneUri
     * and message placed before dateChosen; positional calls must follow this list.
     */
    public AlarmData(int hour,
              int minutes,
              boolean alarmOn,
              boolean snoozeOn,
              int snoozeMinutes,
              int snoozeFrequency,
              int volume,
              boolean repeatOn,
              int type,
              int day,
              int month,
              int year,
              Uri toneUri,
              String message,
              boolean dateChosen) {

        this.hour = hour;
        this.minutes = minutes;
        this.alarmOn = alarmOn;
        this.snoozeOn = snoozeOn;
        this.snoozeMinutes = snoozeMinutes;
        this.snoozeFrequency = snoozeFrequency;
        this.volume = volume;
        this.repeatOn = repeatOn;
        this.type = type;
        this.day = day;
        this.month = month;
        this.year = year;
        this.toneUri = toneUri;
        this.message = message;
        this.dateChosen = dateChosen;
    }

    public Bundle toBundle() {

        Bundle bundle = new Bundle();

        // Each value keeps its Java type in the Bundle, so readers must use the matching getter;
        // for example, getBoolean reads IS_ALARM_ON and getInt reads ALARM_HOUR.
        bundle.putInt("one.clock.alarmclock.OLD_ALARM_ID", oldAlarmId);
        bundle.putBoolean("one.clock.alarmclock.IS_ALARM_ON", alarmOn);
        bundle.putInt("one.clock.alarmclock.ALARM_HOUR", hour);
        bundle.putInt("one.clock.alarmclock.ALARM_MINUTES", minutes);
        bundle.putInt("one.clock.alarmclock.ALARM_DAY", day);
        bundle.putInt("one.clock.alarmclock.ALARM_MONTH", month);
        bundle.putInt("one.clock.alarmclock.ALARM_YEAR", year);
        bundle.putInt("one.clock.alarmclock.ALARM_TYPE", type);
        bundle.putBoolean("one.clock.alarmclock.IS_SNOOZE_ON", snoozeOn);
        bundle.putBoolean("one.clock.alarmclock.IS_REPEAT_ON", repeatOn);
        bundle.putInt("one.clock.alarmclock.ALARM_VOLUME", volume);
        bundle.putInt("one.clock.alarmclock.SNOOZE_TIME_IN_MINS", snoozeMinutes);
        bundle.putInt("one.clock.alarmclock.SNOOZE_FREQUENCY", snoozeFrequency);
        // toneUri is stored as a Parcelable; a null Uri or message is stored as null under its
        // key.
        bundle.putParcelable("one.clock.alarmclock.ALARM_TONE_URI", toneUri);
        bundle.putString("one.clock.alarmclock.ALARM_MESSAGE", message);
        bundle.putBoolean("one.clock.alarmclock.HAS_USER_CHOSEN_DATE", dateChosen);

        return bundle;
    }
}
