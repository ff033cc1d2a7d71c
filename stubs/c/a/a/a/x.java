package c.a.a.a;

/*
 * Stand-in for the Play Billing client (shrunk names), written from the callers: there is no store
 * here, so the app stays unpaid. Holds the listener told of purchase updates in a.
 */
public class x {
    public j a;

    public x(j a) {
        this.a = a;
    }
}
