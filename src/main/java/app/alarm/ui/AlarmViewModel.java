/*
 * Holds the state of one alarm being edited, each value in its own LiveData holder, with typed
 * getters and setters over them. Most getters fall back on fixed values. The date-time and
 * minimum-date getters throw until their setters have run. isToday depends on the stored
 * date-time, and getRepeatDays needs setRepeatDays called first because it reads its holder
 * directly.
 */
package app.alarm.ui;

import android.net.Uri;
import android.provider.Settings;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.time.LocalDate;
import java.time.LocalDateTime;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Getters with a default create the holder on first read. They also return the default whenever
 * getValue() yields null. Setters create an empty holder if needed. Defaults are: ringtone the system
 * alarm alert, delay 0, ring duration 3, repeat and vibrate false, enabled true, repeat count 0,
 * snooze count 3, snooze interval 5.
 */
public class AlarmViewModel extends ViewModel {

    // This is the date-time information saved as one object.
    public MutableLiveData<LocalDateTime> alarmDateTime;

    // This is calculated from the previous field.
    public MutableLiveData<Boolean> today;

    /**
     * No default; getMinimumDate throws until setMinimumDate has stored a non-null date.
     */
    public MutableLiveData<LocalDate> minimumDate;

    // This is the alarm's repeat days information.
    public MutableLiveData<ArrayList<Integer>> repeatDays;

    /**
     * Has a getter with default 0 but no setter in this class, so it changes only by writing the
     * public holder.
     */
    public MutableLiveData<Integer> repeatCount;

    // Whether the alarm repeats; defaults to false.
    public MutableLiveData<Boolean> repeat;

    public MutableLiveData<Integer> alarmHour;
    public MutableLiveData<Integer> alarmMinute;

    /**
     * Unlike the other optional values, the title has no fallback and reads as null until setTitle
     * runs.
     */
    public MutableLiveData<String> title;

    public MutableLiveData<Uri> ringtone;
    public MutableLiveData<Boolean> vibrate;

    // Whether the alarm is enabled; defaults to true.
    public MutableLiveData<Boolean> enabled;

    public MutableLiveData<Integer> delaySeconds;
    public MutableLiveData<Integer> ringDuration;
    public MutableLiveData<Integer> snoozeCount;
    public MutableLiveData<Integer> snoozeInterval;

    /**
     * Throws NullPointerException with the message when the holder holds null; a holder that was
     * never created throws without it, since only setAlarmDateTime creates it.
     */
    public LocalDateTime getAlarmDateTime() {
        Object value = alarmDateTime.getValue();
        Objects.requireNonNull(value, "Alarm date-time was null.");
        return (LocalDateTime) value;
    }

    /**
     * Replaces the whole value; callers that change one part, as DateChangeListener does, read it,
     * derive a modified copy and write that back.
     */
    public void setAlarmDateTime(LocalDateTime alarmDateTime) {
        if (this.alarmDateTime == null) {
            this.alarmDateTime = new MutableLiveData<>();
        }
        this.alarmDateTime.setValue(alarmDateTime);
    }
    /**
     * Creates an empty holder on first read, so the result is null until a title is set.
     */
    public String getTitle() {
        if(this.title == null) {
            this.title = new MutableLiveData<>(null);
        }
        return this.title.getValue();
    }
    public void setTitle(String title) {
        if(this.title == null) {
            this.title = new MutableLiveData<>();
        }
        this.title.setValue(title);
    }
    /**
     * @return the ringtone to ring at the alarm time, or the default alarm alert URI if none is set.
     */
    public Uri getRingtone() {
        // The new holder starts with the default alert URI, so a first read with nothing set
        // returns that URI.
        if(this.ringtone == null) {
            this.ringtone = new MutableLiveData<>(Settings.System.DEFAULT_ALARM_ALERT_URI);
        }
        // Covers setRingtone(null), which stores null in the holder; the default is returned
        // instead of null.
        if (this.ringtone.getValue() == null) {
            return Settings.System.DEFAULT_ALARM_ALERT_URI;
        }
        else {
            return ringtone.getValue();
        }
    }
    public void setRingtone(Uri ringtone) {
        if (this.ringtone == null) {
            this.ringtone = new MutableLiveData<>();
        }
        this.ringtone.setValue(ringtone);
    }

    public int getDelaySeconds(){
        if (this.delaySeconds == null) {
            this.delaySeconds = new MutableLiveData<>(0);
        }
        if (this.delaySeconds.getValue() == null) {
            return 0;
        }
        else {
            return this.delaySeconds.getValue();
        }
    }
    public void setDelaySeconds(int delaySeconds){
        if (this.delaySeconds == null) {
            this.delaySeconds = new MutableLiveData<>();
        }
        this.delaySeconds.setValue(delaySeconds);
    }
    public int getRingDuration() {
        if (this.ringDuration == null) {
            this.ringDuration = new MutableLiveData<>(3);
        }
        if (this.ringDuration.getValue() == null) {
            return 3;
        }
        else {
            return this.ringDuration.getValue();
        }
    }
    public void setRingDuration(int ringDuration){
        if( this.ringDuration == null ){
            this.ringDuration = new MutableLiveData<>();
        }
        this.ringDuration.setValue(ringDuration);
    }
    public boolean isRepeat() {
        if (this.repeat == null) {
            this.repeat = new MutableLiveData<>(false);
        }
        if (this.repeat.getValue() == null) {
            return false;
        }
        else {
            return this.repeat.getValue();
        }
    }
    public void setRepeat(boolean repeat) {
        if (this.repeat == null) {
            this.repeat = new MutableLiveData<>();
        }
        this.repeat.setValue(repeat);
    }
    /**
     * The first read stores the comparison with today in a new holder. The live comparison is used
     * again only when getValue() yields null. Both paths need the alarm date-time set.
     */
    public boolean isToday() {
        // The first read stores the comparison, and later date changes do not refresh it. For
        // example, a date-time on today's date stores true, which stays true after the date moves
        // unless setToday runs, as DateChangeListener does.
        if (this.today == null) {
            this.today = new MutableLiveData<>(getAlarmDateTime().toLocalDate().equals(LocalDate.now()));
        }
        // setToday takes a primitive, so this branch runs only when the public holder is given
        // null from outside.
        if (this.today.getValue() == null) {
            return getAlarmDateTime().toLocalDate().equals(LocalDate.now());
        }
        else {
            return this.today.getValue();
        }
    }
    /**
     * Stores the flag as given; nothing here checks it against the stored date-time.
     */
    public void setToday(boolean today){
        if (this.today == null) {
            this.today = new MutableLiveData<>();
        }
        this.today.setValue(today);
    }
    public boolean isVibrate() {
        if (this.vibrate == null) {
            this.vibrate = new MutableLiveData<>(false);
        }
        if (this.vibrate.getValue() == null) {
            return false;
        }
        else {
            return this.vibrate.getValue();
        }
    }
    public void setVibrate(boolean vibrate) {
        if (this.vibrate == null) {
            this.vibrate = new MutableLiveData<>();
        }
        this.vibrate.setValue(vibrate);
    }
    public boolean isEnabled() {
        if (this.enabled == null) {
            this.enabled = new MutableLiveData<>(true);
        }
        if (this.enabled.getValue() == null) {
            return true;
        }
        else {
            return this.enabled.getValue();
        }
    }
    public void setEnabled(boolean enabled){
        if(this.enabled == null){
            this.enabled = new MutableLiveData<>();
        }
        this.enabled.setValue(enabled);
    }
    /**
     * Same contract as getAlarmDateTime: it throws with the message when the holder holds null,
     * and throws without it when the holder was never created.
     */
    public LocalDate getMinimumDate() {
        Object value = minimumDate.getValue();
        Objects.requireNonNull(value, "Minimum date was null.");
        return (LocalDate) value;
    }
    public void setMinimumDate(LocalDate minimumDate) {
        if(this.minimumDate == null){
            this.minimumDate = new MutableLiveData<>();
        }
        this.minimumDate.setValue(minimumDate);
    }
    public int getRepeatCount() {
        if(this.repeatCount == null){
            this.repeatCount = new MutableLiveData<>(0);
        }
        if (this.repeatCount.getValue() == null) {
            return 0;
        }
        else {
            return this.repeatCount.getValue();
        }
    }
    /**
     * Creates no holder and applies no default: it returns null when the holder holds null and
     * throws if setRepeatDays has never run.
     */
    public ArrayList<Integer> getRepeatDays() {
        return repeatDays.getValue();
    }
    public void setRepeatDays(ArrayList<Integer> repeatDays) {
        if(this.repeatDays == null){
            this.repeatDays = new MutableLiveData<>();
        }
        this.repeatDays.setValue(repeatDays);
    }
    /**
     * Stores a non-null count, so getSnoozeCount stops falling back to 3.
     */
    public void setSnoozeCount(int snoozeCount) {
        if(this.snoozeCount == null){
            this.snoozeCount = new MutableLiveData<>();
        }
        this.snoozeCount.setValue(snoozeCount);
    }
    public void setSnoozeInterval( int snoozeInterval ){
        if( this.snoozeInterval == null ){
            this.snoozeInterval = new MutableLiveData<>();
        }
        this.snoozeInterval.setValue( snoozeInterval );
    }
    /**
     * For example, with nothing set the first call creates a holder holding 3 and returns 3; after
     * setSnoozeCount(5) it returns 5.
     */
    public int getSnoozeCount(){
        if( this.snoozeCount == null ){
            this.snoozeCount = new MutableLiveData<>(3);
        }

        if (this.snoozeCount.getValue() == null) {
            return 3;
        }
        else {
            return this.snoozeCount.getValue();
        }
    }
    public int getSnoozeInterval() {
        if (this.snoozeInterval == null) {
            this.snoozeInterval = new MutableLiveData<>(5);
        }
        if (this.snoozeInterval.getValue() == null) {
            return 5;
        }
        else {
            return this.snoozeInterval.getValue();
        }
    }
}
