package c.a.a.a;

/*
 * Stand-in for the Play Billing client (shrunk names), written from the callers: there is no store
 * here, so the app stays unpaid. A result: a is the response code (0 is OK).
 */
public class g_2 {
    public int a;
}
