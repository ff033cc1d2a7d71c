package c.a.a.a;

/*
 * Stand-in for the Play Billing client (shrunk names), written from the callers: there is no store
 * here, so the app stays unpaid. Tells the consume listener of a timeout.
 */
public class b0 implements Runnable {
    public final i listener;
    public final h_2 params;

    public b0(i listener, h_2 params) {
        this.listener = listener;
        this.params = params;
    }

    @Override
    public void run() {
        listener.a(u.m, params.a);
    }
}
