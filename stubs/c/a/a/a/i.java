package c.a.a.a;

/*
 * Stand-in for the Play Billing client (shrunk names), written from the callers: there is no store
 * here, so the app stays unpaid. Told when a consume request ends.
 */
public interface i {
    void a(g_2 billingResult, String purchaseToken);
}
