package app.alarm.ui;

import android.view.View;
import android.widget.TimePicker;

/**
 * On older time pickers a click on AM or PM does not reach the time listener. This flips the
 * hour by 12 instead, so the picker's own listener sees the change.
 */
public final class AmPmClickListener implements View.OnClickListener {
    public final TimePicker timePicker;

    @Override
    public final void onClick(View view) {
        int hour = timePicker.getCurrentHour();
        if (hour >= 12)
            timePicker.setCurrentHour(hour - 12);
        else
            timePicker.setCurrentHour(hour + 12);
    }

    public AmPmClickListener(TimePicker timePicker) {
        this.timePicker = timePicker;
    }
}
