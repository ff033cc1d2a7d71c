package b.h.b;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

/**
 * androidx.core.app.NotificationCompat.Builder in shrunk form. The callers write the fields
 * directly: h priority, k category, f content intent, and o, a Notification whose icon and
 * defaults they set; a() copies them onto the builder and builds.
 */
public class j {

    public final NotificationCompat.Builder builder;
    public int h;
    public String k;
    public PendingIntent f;
    public Notification o = new Notification();

    public j(Context context, String channelId) {
        builder = new NotificationCompat.Builder(context, channelId);
    }

    public j d(CharSequence title) {
        builder.setContentTitle(title);
        return this;
    }

    public j c(CharSequence text) {
        builder.setContentText(text);
        return this;
    }

    public void e(int flag, boolean on) {
        if (flag == Notification.FLAG_AUTO_CANCEL) {
            builder.setAutoCancel(on);
        } else if (flag == Notification.FLAG_ONGOING_EVENT) {
            builder.setOngoing(on);
        }
    }

    public Notification a() {
        builder.setPriority(h);
        builder.setCategory(k);
        builder.setContentIntent(f);
        builder.setSmallIcon(o.icon);
        builder.setDefaults(o.defaults);
        return builder.build();
    }
}
