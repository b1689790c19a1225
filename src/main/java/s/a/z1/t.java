/*
 * Send entry holding element i_2, which m() returns, and the s.a.g j to resume. a(prepare) asks
 * j.a(unit, null) for a token and returns s.a.i.a when one comes back, or null otherwise. l()
 * hands s.a.i.a to j.a. a(closed) resumes j with a failure carrying closed.o(), which is the close
 * cause or a new k.
 */
package s.a.z1;

import app.common.AppUtils;
import app.text.format.builder.outline.MessageBuilder;

import s.a.f0_2;

public final class t extends r {

    public final Object i_2;

    public final s.a.g<f0.r> j;

    public t(Object element, s.a.g<? super f0.r> cont) {
        if (cont == null) {
            f0.x.c.h.a("cont");
            throw null;
        }
        this.i_2 = element;
        // The unchecked cast lets j be resumed with f0.r values such as f0.r.a.
        this.j = (s.a.g<f0.r>)cont;
    }

    @Override
    public s.a.a.p a(s.a.a.j.b prepare) {
        f0.r unit = f0.r.a;
        if (prepare != null) {
            throw null;
        }
        Object token = j.a(unit, null);

        if (token != null) {
            // With f0_2.a set, any non-null token other than s.a.i.a fails an assertion.
            if (f0_2.a && token != s.a.i.a) {
                throw new AssertionError();
            }
            if (prepare != null) {
                throw null;
            }
            return s.a.i.a;
        }

        return null;
    }

    @Override
    public void l() {
        j.a(s.a.i.a);
    }

    @Override
    public Object m() {
        return this.i_2;
    }

    @Override
    public String toString() {
        return MessageBuilder
                .of("SendElement@")
                .append(AppUtils.hexAddress(this))
                .append('(')
                .append(i_2)
                .append(')')
                .toString();
    }

    @Override
    public void a(i<?> closed) {
        if (closed == null) {
            f0.x.c.h.a("closed");
            throw null;
        }

        j.resumeWith(AppUtils.failure(closed.o()));
    }
}
