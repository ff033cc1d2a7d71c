package c.a.a.a;

/*
 * Stand-in for the Play Billing client (shrunk names), written from the callers: there is no store
 * here, so the app stays unpaid. Acknowledge parameters: a is the purchase token.
 */
public class a_2 {
    public String a;
}
