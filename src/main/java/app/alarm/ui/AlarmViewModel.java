package app.alarm.ui;

import android.net.Uri;
import android.provider.Settings;

import java.time.LocalDate;
import java.time.LocalDateTime;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Getters with a default create the holder on first read. They also return the default whenever
 * d() yields null. Setters create an empty holder if needed. Defaults are: ringtone the system
 * alarm alert, delay 0, ring duration 3, repeat and vibrate false, enabled true, repeat count 0,
 * snooze count 3, snooze interval 5.
 */
public class AlarmViewModel extends b.m.z {

    // This is the date-time information saved as one object.
    public b.m.q<LocalDateTime> alarmDateTime;

    // This is calculated from the previous field.
    public b.m.q<Boolean> today;

    public b.m.q<LocalDate> minimumDate;

    // This is the alarm's repeat days information.
    public b.m.q<ArrayList<Integer>> repeatDays;

    public b.m.q<Integer> repeatCount;

    // Whether the alarm repeats; defaults to false.
    public b.m.q<Boolean> repeat;

    public b.m.q<Integer> alarmHour;
    public b.m.q<Integer> alarmMinute;

    public b.m.q<String> title;

    public b.m.q<Uri> ringtone;
    public b.m.q<Boolean> vibrate;

    // Whether the alarm is enabled; defaults to true.
    public b.m.q<Boolean> enabled;

    public b.m.q<Integer> delaySeconds;
    public b.m.q<Integer> ringDuration;
    public b.m.q<Integer> snoozeCount;
    public b.m.q<Integer> snoozeInterval;

    /**
     * Throws NullPointerException if no date-time was set. The holder is not created here, so a
     * null field also throws.
     */
    public LocalDateTime getAlarmDateTime() {
        Object value = alarmDateTime.d();
        Objects.requireNonNull(value, "Alarm date-time was null.");
        return (LocalDateTime) value;
    }

    public void setAlarmDateTime(LocalDateTime alarmDateTime) {
        if (this.alarmDateTime == null) {
            this.alarmDateTime = new b.m.q<>();
        }
        this.alarmDateTime.i(alarmDateTime);
    }
    public String getTitle() {
        if(this.title == null) {
            this.title = new b.m.q<>(null);
        }
        return this.title.d();
    }
    public void setTitle(String title) {
        if(this.title == null) {
            this.title = new b.m.q<>();
        }
        this.title.i(title);
    }
    /**
     * @return the ringtone to ring at the alarm time, or the default alarm alert URI if none is set.
     */
    public Uri getRingtone() {
        if(this.ringtone == null) {
            this.ringtone = new b.m.q<>(Settings.System.DEFAULT_ALARM_ALERT_URI);
        }
        if (this.ringtone.d() == null) {
            return Settings.System.DEFAULT_ALARM_ALERT_URI;
        }
        else {
            return ringtone.d();
        }
    }
    public void setRingtone(Uri ringtone) {
        if (this.ringtone == null) {
            this.ringtone = new b.m.q<>();
        }
        this.ringtone.i(ringtone);
    }

    public int getDelaySeconds(){
        if (this.delaySeconds == null) {
            this.delaySeconds = new b.m.q<>(0);
        }
        if (this.delaySeconds.d() == null) {
            return 0;
        }
        else {
            return this.delaySeconds.d();
        }
    }
    public void setDelaySeconds(int delaySeconds){
        if (this.delaySeconds == null) {
            this.delaySeconds = new b.m.q<>();
        }
        this.delaySeconds.i(delaySeconds);
    }
    public int getRingDuration() {
        if (this.ringDuration == null) {
            this.ringDuration = new b.m.q<>(3);
        }
        if (this.ringDuration.d() == null) {
            return 3;
        }
        else {
            return this.ringDuration.d();
        }
    }
    public void setRingDuration(int ringDuration){
        if( this.ringDuration == null ){
            this.ringDuration = new b.m.q<>();
        }
        this.ringDuration.i(ringDuration);
    }
    public boolean isRepeat() {
        if (this.repeat == null) {
            this.repeat = new b.m.q<>(false);
        }
        if (this.repeat.d() == null) {
            return false;
        }
        else {
            return this.repeat.d();
        }
    }
    public void setRepeat(boolean repeat) {
        if (this.repeat == null) {
            this.repeat = new b.m.q<>();
        }
        this.repeat.i(repeat);
    }
    /**
     * The first read stores the comparison with today in a new holder. The live comparison is used
     * again only when d() yields null. Both paths need the alarm date-time set.
     */
    public boolean isToday() {
        if (this.today == null) {
            this.today = new b.m.q<>(getAlarmDateTime().toLocalDate().equals(LocalDate.now()));
        }
        if (this.today.d() == null) {
            return getAlarmDateTime().toLocalDate().equals(LocalDate.now());
        }
        else {
            return this.today.d();
        }
    }
    public void setToday(boolean today){
        if (this.today == null) {
            this.today = new b.m.q<>();
        }
        this.today.i(today);
    }
    public boolean isVibrate() {
        if (this.vibrate == null) {
            this.vibrate = new b.m.q<>(false);
        }
        if (this.vibrate.d() == null) {
            return false;
        }
        else {
            return this.vibrate.d();
        }
    }
    public void setVibrate(boolean vibrate) {
        if (this.vibrate == null) {
            this.vibrate = new b.m.q<>();
        }
        this.vibrate.i(vibrate);
    }
    public boolean isEnabled() {
        if (this.enabled == null) {
            this.enabled = new b.m.q<>(true);
        }
        if (this.enabled.d() == null) {
            return true;
        }
        else {
            return this.enabled.d();
        }
    }
    public void setEnabled(boolean enabled){
        if(this.enabled == null){
            this.enabled = new b.m.q<>();
        }
        this.enabled.i(enabled);
    }
    /**
     * Like getAlarmDateTime, this throws if unset. There is no default date.
     */
    public LocalDate getMinimumDate() {
        Object value = minimumDate.d();
        Objects.requireNonNull(value, "Minimum date was null.");
        return (LocalDate) value;
    }
    public void setMinimumDate(LocalDate minimumDate) {
        if(this.minimumDate == null){
            this.minimumDate = new b.m.q<>();
        }
        this.minimumDate.i(minimumDate);
    }
    /**
     * Defaults to 0. This class has no setRepeatCount.
     */
    public int getRepeatCount() {
        if(this.repeatCount == null){
            this.repeatCount = new b.m.q<>(0);
        }
        if (this.repeatCount.d() == null) {
            return 0;
        }
        else {
            return this.repeatCount.d();
        }
    }
    /**
     * No holder is created here, so this throws if never set and may return null.
     */
    public ArrayList<Integer> getRepeatDays() {
        return repeatDays.d();
    }
    public void setRepeatDays(ArrayList<Integer> repeatDays) {
        if(this.repeatDays == null){
            this.repeatDays = new b.m.q<>();
        }
        this.repeatDays.i(repeatDays);
    }
    public void setSnoozeCount(int snoozeCount) {
        if(this.snoozeCount == null){
            this.snoozeCount = new b.m.q<>();
        }
        this.snoozeCount.i(snoozeCount);
    }
    public void setSnoozeInterval( int snoozeInterval ){
        if( this.snoozeInterval == null ){
            this.snoozeInterval = new b.m.q<>();
        }
        this.snoozeInterval.i( snoozeInterval );
    }
    /**
     * The default 3 applies only until setSnoozeCount stores a value.
     */
    public int getSnoozeCount(){
        if( this.snoozeCount == null ){
            this.snoozeCount = new b.m.q<>(3);
        }

        if (this.snoozeCount.d() == null) {
            return 3;
        }
        else {
            return this.snoozeCount.d();
        }
    }
    public int getSnoozeInterval() {
        if (this.snoozeInterval == null) {
            this.snoozeInterval = new b.m.q<>(5);
        }
        if (this.snoozeInterval.d() == null) {
            return 5;
        }
        else {
            return this.snoozeInterval.d();
        }
    }
}
