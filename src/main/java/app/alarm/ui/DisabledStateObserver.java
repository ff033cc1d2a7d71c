/*
 * Shows a group of alarm-detail labels, the fragment's tone text, a seek bar and a container as
 * disabled or enabled from an observed integer state. A state of 1 sets the disabled color, adds
 * strike-through and disables the seek bar and container. Any other state restores the default
 * label color, clears strike-through and enables them again.
 */
package app.alarm.ui;

import android.graphics.Paint;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import java.util.Objects;

import one.clock.alarmclock.R;

public final class DisabledStateObserver implements Observer<Integer> {
    public final AlarmDetailsFragment fragment;
    public final TextView titleView;
    public final TextView valueView;
    public final SeekBar seekBar;
    public final TextView summaryView;
    public final ConstraintLayout container;

    @Override
    public final void onChanged(Integer state) {
        // A null value throws when unboxed for the comparison below.
        // Fails before any view is touched if the fragment is missing.
        Objects.requireNonNull(fragment);

        // Only 1 disables; 0, 2 and every other value take the enabling branch.
        if (state == 1) {
            titleView.setTextColor(fragment.getResources().getColor(R.color.disabledColor));
            // Each label's new flags come from valueView's flags, not its own, so any flag set
            // only on that label is replaced; valueView itself is never restyled.
            titleView.setPaintFlags(valueView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            seekBar.setEnabled(false);

            summaryView.setTextColor(fragment.getResources().getColor(R.color.disabledColor));
            summaryView.setPaintFlags(valueView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            // fragment.toneText must be set before the first change arrives, or this line throws.
            fragment.toneText.setTextColor(fragment.getResources().getColor(R.color.disabledColor));
            fragment.toneText.setPaintFlags(valueView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            container.setEnabled(false);
        } else {
            titleView.setTextColor(fragment.getResources().getColor(R.color.defaultLabelColor));
            // Clearing uses the same source, valueView's flags with only the strike-through bit
            // removed.
            titleView.setPaintFlags(valueView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            seekBar.setEnabled(true);

            summaryView.setTextColor(fragment.getResources().getColor(R.color.defaultLabelColor));
            summaryView.setPaintFlags(valueView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);

            fragment.toneText.setTextColor(fragment.getResources().getColor(R.color.defaultLabelColor));
            fragment.toneText.setPaintFlags(valueView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            container.setEnabled(true);
        }

    }

    public DisabledStateObserver(AlarmDetailsFragment fragment, TextView titleView, TextView valueView, SeekBar seekBar, TextView summaryView, ConstraintLayout container) {
        this.fragment = fragment;
        this.titleView = titleView;
        this.valueView = valueView;
        this.seekBar = seekBar;
        this.summaryView = summaryView;
        this.container = container;
    }
}
