package c.a.a.a;

import java.util.List;

/*
 * Stand-in for the Play Billing client (shrunk names), written from the callers: there is no store
 * here, so the app stays unpaid. Product details parameters: a is the type, b the product ids.
 */
public class k {
    public String a;
    public List<String> b;
}
