package c.a.a.a;

/*
 * Stand-in for the Play Billing client (shrunk names), written from the callers: there is no store
 * here, so the app stays unpaid. Told when the connection is made (b) or lost (a).
 */
public interface e_2 {
    void a();

    void b(g_2 billingResult);
}
