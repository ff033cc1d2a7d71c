package c.a.a.a;

/*
 * Stand-in for the Play Billing client (shrunk names), written from the callers: there is no store
 * here, so the app stays unpaid. Tells the acknowledge listener of a timeout.
 */
public class f0 implements Runnable {
    public final b_2 listener;

    public f0(b_2 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.a(u.m);
    }
}
