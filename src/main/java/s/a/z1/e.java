/*
 * Returns s.a.a.i.a while field d's d() is false and null otherwise; a null argument is first
 * rejected through f0.x.c.h.a.
 */
package s.a.z1;

public final class e extends s.a.a.j.a {

    public final d d;

    public e(s.a.a.j affected, s.a.a.j next, d guard) {
        super(next);
        this.d = guard;
    }

    @Override
    public Object b(Object o) {
        s.a.a.j affected = (s.a.a.j)o;
        Object failure = null;

        if (affected == null) {
            f0.x.c.h.a("affected");
            throw null;
        }

        return (!d.d()) ? s.a.a.i.a : failure;
    }
}
