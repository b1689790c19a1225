/*
 * Five constant marker objects, each a separate s.a.a.p built from its label; n_2.b returns the
 * first.
 */
package s.a.z1;

public final class c {

    public static final Object a = new s.a.a.p("OFFER_SUCCESS");

    public static final Object b = new s.a.a.p("OFFER_FAILED");

    public static final Object c = new s.a.a.p("POLL_FAILED");

    public static final Object d = new s.a.a.p("ENQUEUE_FAILED");

    public static final Object e = new s.a.a.p("ON_CLOSE_HANDLER_INVOKED");
}
