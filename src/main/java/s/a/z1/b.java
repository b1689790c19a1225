/*
 * Returns s.a.a.i.a while d.h() is false and null otherwise, after rejecting a null argument
 * through f0.x.c.h.a.
 */
package s.a.z1;

public final class b extends s.a.a.j.a {

    public final a d;

    public b(s.a.a.j affected, s.a.a.j next, a guard) {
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

        return (!d.h()) ? s.a.a.i.a : failure;
    }
}
