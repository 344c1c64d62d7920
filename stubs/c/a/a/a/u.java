// Stand-in for the Play Billing client, which is not served: there is no Play Store here.
package c.a.a.a;

/**
 * The results the callers branch on, with Play Billing's documented response codes.
 */
public final class u {
    public static final g k = new g(0);    // OK
    public static final g l = new g(-1);   // service disconnected
    public static final g h = new g(-2);   // feature not supported
    public static final g b = new g(-2);   // consuming not supported by the connected service
    public static final g c = new g(3);    // billing unavailable
    public static final g d = new g(5);    // developer error: the client is already connecting
    public static final g e = new g(5);    // developer error: no SKU list
    public static final g f = new g(5);    // developer error: no SKU type
    public static final g i = new g(5);    // developer error: no purchase token
}
