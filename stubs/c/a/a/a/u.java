package c.a.a.a;

/*
 * Stand-in for the Play Billing client (shrunk names), written from the callers: there is no store
 * here, so the app stays unpaid. The fixed results, with the codes the callers' toasts name:
 * 0 OK, -1 SERVICE_DISCONNECTED, -2 FEATURE_NOT_SUPPORTED, -3 SERVICE_TIMEOUT, 5 DEVELOPER_ERROR.
 */
public class u {
    public static final g_2 b = result(-2);
    public static final g_2 g = result(-2);
    public static final g_2 h = result(-2);
    public static final g_2 i = result(5);
    public static final g_2 k = result(0);
    public static final g_2 l = result(-1);
    public static final g_2 m = result(-3);
    public static final g_2 n = result(-2);
    public static final g_2 o = result(-2);
    public static final g_2 p = result(-2);

    private static g_2 result(int code) {
        g_2 result = new g_2();
        result.a = code;
        return result;
    }
}
