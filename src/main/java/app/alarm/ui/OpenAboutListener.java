/*
 * Opens the about screen from the settings screen, starting a new activity on every tap of the
 * attached view.
 */
package app.alarm.ui;

import android.content.Intent;
import android.view.View;

import one.clock.alarmclock.Activity_Settings;

public class OpenAboutListener implements View.OnClickListener {

    public final Activity_Settings activity;

    public OpenAboutListener(Activity_Settings activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, AboutActivity.class));
    }
}
