/*
 * Iteration contract with next() plus a(...), which takes an f0.v.c of Boolean.
 */
package s.a.z1;

public interface h<E> {

    E next();

    Object a(f0.v.c<? super Boolean> cont);
}
