package c.a.a.a;

/*
 * Stand-in for the Play Billing client (shrunk names), written from the callers: there is no store
 * here, so the app stays unpaid. Told when an acknowledge request ends.
 */
public interface b_2 {
    void a(g_2 billingResult);
}
