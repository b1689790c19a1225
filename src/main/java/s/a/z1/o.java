/*
 * Element fetch through f0.v.c, an h iterator, and cancellation by CancellationException.
 */
package s.a.z1;

import java.util.concurrent.CancellationException;

public interface o<E> {

    Object a(f0.v.c<? super E> cont);

    h<E> iterator();

    void a(CancellationException cause);
}
