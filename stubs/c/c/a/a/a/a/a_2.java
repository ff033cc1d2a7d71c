package c.c.a.a.a.a;

import android.os.Bundle;
import android.util.Log;

/*
 * Stand-in for the Play Billing client (shrunk names), written from the callers: there is no store
 * here, so the app stays unpaid. The client's log and response helpers.
 */
public class a_2 {

    public static void a(String tag, String message) {
        Log.v(tag, message);
    }

    public static void b(String tag, String message) {
        Log.w(tag, message);
    }

    /** The response code a request's bundle holds; 6 (ERROR) when there is no bundle. */
    public static int d(Bundle response, String tag) {
        if (response == null) {
            b(tag, "Unexpected null bundle received!");
            return 6;
        }
        return response.getInt("RESPONSE_CODE", 0);
    }

    /** The debug message a request's bundle holds, empty when none. */
    public static String e(Bundle response, String tag) {
        return response == null ? "" : response.getString("DEBUG_MESSAGE", "");
    }
}
