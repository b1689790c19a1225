/*
 * Abstract s.a.a.j implementing p whose b() returns marker c.a unless overridden.
 */
package s.a.z1;

public abstract class n_2<E> extends s.a.a.j implements p<E> {

    public abstract void a(i<?> closed);

    @Override
    public Object b() {
        return c.a;
    }
}
