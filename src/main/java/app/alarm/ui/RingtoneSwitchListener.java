/*
 * Copies the switch state into the picker's playRingtone LiveData, and stops the media player when
 * the switch is turned off.
 */
package app.alarm.ui;

import android.widget.CompoundButton;

import one.clock.alarmclock.Activity_RingtonePicker;

public final class RingtoneSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final Activity_RingtonePicker activity;

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        Activity_RingtonePicker picker = this.activity;
        picker.viewModel.playRingtone.setValue(isChecked);
        // MediaPlayer.stop throws IllegalStateException in states such as idle, so that exception
        // is swallowed to let the switch turn off even when nothing is playing.
        if(!isChecked)
            try { picker.mediaPlayer.stop(); } catch(IllegalStateException ex) {}
    }

    public RingtoneSwitchListener(Activity_RingtonePicker activity) {
        this.activity = activity;
    }
}
