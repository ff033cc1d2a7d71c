package app.alarm.ui;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;

import java.util.ArrayList;

/**
 * One row of the alarm list. A one-time alarm keeps its date and leaves repeatDays null; a
 * repeating alarm keeps only the time of day plus repeatDays and leaves date null.
 */
public class AlarmItem {

    public boolean enabled;
    public LocalTime time;
    public LocalDate date;
    public int type;
    public String message;
    public ArrayList<Integer> repeatDays;

    /**
     * A one-time alarm: the date-time is split into date and time.
     */
    public AlarmItem(boolean enabled, LocalDateTime dateTime, int type, String message) {
        this.enabled = enabled;
        this.time = dateTime.toLocalTime();
        this.date = dateTime.toLocalDate();
        this.type = type;
        this.message = message;
    }

    /**
     * A repeating alarm: days are DayOfWeek values, 1 (Monday) to 7.
     */
    public AlarmItem(boolean enabled, LocalTime time, int type, String message, ArrayList<Integer> repeatDays) {
        this.enabled = enabled;
        this.time = time;
        this.type = type;
        this.message = message;
        this.repeatDays = repeatDays;
    }
}
