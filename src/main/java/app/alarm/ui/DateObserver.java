package app.alarm.ui;

import android.graphics.Paint;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import java.util.Objects;

import one.clock.alarmclock.R;

/**
 * Follows the repeat-on flag: a repeating alarm greys out and strikes through the date label and
 * date text and disables the date row. A one-time alarm restores them.
 */
public final class DateObserver implements Observer<Boolean> {
    public final AlarmDetailsFragment fragment;
    public final ConstraintLayout container;
    public final TextView labelView;

    @Override
    public final void onChanged(Boolean repeatOn) {
        // A null value throws when unboxed for the test below.
        Objects.requireNonNull(fragment);

        if (repeatOn) {
            labelView.setTextColor(fragment.getResources().getColor(R.color.disabledColor));
            labelView.setPaintFlags(labelView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            fragment.dateText.setTextColor(fragment.getResources().getColor(R.color.disabledColor));
            fragment.dateText.setPaintFlags(fragment.dateText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            container.setEnabled(false);
        } else {
            labelView.setTextColor(fragment.getResources().getColor(R.color.defaultLabelColor));
            labelView.setPaintFlags(labelView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);

            fragment.dateText.setTextColor(fragment.getResources().getColor(R.color.defaultLabelColor));
            fragment.dateText.setPaintFlags(fragment.dateText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            container.setEnabled(true);
        }
    }

    public DateObserver(AlarmDetailsFragment fragment, ConstraintLayout container, TextView labelView) {
        this.fragment = fragment;
        this.container = container;
        this.labelView = labelView;
    }
}
