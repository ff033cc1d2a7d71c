package c.a.a.a;

/*
 * Stand-in for the Play Billing client (shrunk names), written from the callers: there is no store
 * here, so the app stays unpaid. Holds the receiver of purchase updates in b.
 */
public class w {
    public x b;

    public w(x b) {
        this.b = b;
    }
}
