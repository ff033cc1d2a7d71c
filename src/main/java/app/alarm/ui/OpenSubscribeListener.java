/*
 * Starts the subscribe screen from the about screen each time the attached view is tapped;
 * AboutActivity binds it to the subscribe card.
 */
package app.alarm.ui;

import android.content.Intent;
import android.view.View;

import one.clock.alarmclock.SubscribeActivity;

public class OpenSubscribeListener implements View.OnClickListener {

    public final AboutActivity aboutActivity;

    public OpenSubscribeListener(AboutActivity activity) {
        this.aboutActivity = activity;
    }

    @Override
    public void onClick(View v) {
        aboutActivity.startActivity(new Intent(aboutActivity, SubscribeActivity.class));
    }
}
