package app.alarm.ui;

import androidx.lifecycle.Observer;

import java.util.Objects;

import one.clock.alarmclock.R;

/**
 * Follows the volume level: 0 shows the muted icon, any other level the volume icon.
 */
public final class DetailsObserver implements Observer<Integer> {
    public final AlarmDetailsFragment fragment;

    @Override
    public final void onChanged(Integer volume) {
        // A null value throws when unboxed for the comparison below.
        Objects.requireNonNull(fragment);

        if (volume == 0)
            fragment.volumeIcon.setImageResource(R.drawable.ic_icon_volume_off);
        else
            fragment.volumeIcon.setImageResource(R.drawable.ic_icon_volume_on);
    }

    public DetailsObserver(AlarmDetailsFragment fragment) {
        this.fragment = fragment;
    }
}
