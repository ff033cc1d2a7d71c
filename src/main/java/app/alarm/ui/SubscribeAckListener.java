/*
 * Shows the subscribe screen's premium text when the result's status a is 0; any other value
 * leaves the screen unchanged.
 */
package app.alarm.ui;

import android.view.View;

import one.clock.alarmclock.SubscribeActivity;

public class SubscribeAckListener implements c.a.a.a.b_2 {

    public final SubscribeActivity activity;

    public SubscribeAckListener(SubscribeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(c.a.a.a.g_2 result) {
        if(result.a == 0) {
            activity.premiumText.setVisibility(View.VISIBLE);
        }
    }
}
