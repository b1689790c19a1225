/*
 * Carries an optional cause and acts as both an r and a p. m() and b() return the object itself.
 * Both a(...) methods that take a prepare argument return s.a.i.a when prepare is null; a non-null
 * prepare ends in a NullPointerException. n() and o() supply the throwable to report: the stored
 * cause, or a new j (a NoSuchElementException) or k (an IllegalStateException) when none was
 * given.
 */
package s.a.z1;

import app.common.AppUtils;
import app.text.format.builder.outline.MessageBuilder;

import s.a.f0_2;

public final class i<E> extends r implements p<E> {

    /**
     * Null when the object was built without a cause; n() and o() then create their own exception.
     */
    public final Throwable i_2;

    public i(Throwable cause) {
        this.i_2 = cause;
    }

    public final Throwable n() {
        return (i_2 != null) ? i_2 : new j("Channel was closed");
    }

    public final Throwable o() {
        return (i_2 != null) ? i_2 : new k("Channel was closed");
    }

    @Override
    public String toString() {
        return MessageBuilder
                .of("Closed@")
                .append(AppUtils.hexAddress(this))
                .append('[')
                .append(i_2)
                .append(']')
                .toString();
    }

    @Override
    public Object m() {
        return this;
    }

    @Override
    public Object b() {
        return this;
    }

    @Override
    public void a(i<?> closed) {
        if (closed == null) {
            f0.x.c.h.a("closed");
            throw null;
        }

        // A non-null argument only passes when f0_2.a is unset; otherwise an AssertionError is
        // thrown.
        if (f0_2.a) {
            throw new AssertionError();
        }
    }

    @Override
    public void l() {
    }

    @Override
    public s.a.a.p a(E element, s.a.a.j.b prepare) {
        s.a.a.p token = s.a.i.a;
        if (prepare != null) {
            throw null;
        }
        return token;
    }

    @Override
    public s.a.a.p a(s.a.a.j.b prepare) {
        s.a.a.p token = s.a.i.a;
        if (prepare != null) {
            throw null;
        }
        return token;
    }

    @Override
    public void a(E element) {
    }
}
