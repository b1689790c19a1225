/*
 * Declares a token-returning a(element, prepare), a one-argument a(element) and b().
 */
package s.a.z1;

public interface p<E> {

    s.a.a.p a(E element, s.a.a.j.b prepare);

    void a(E element);

    Object b();
}
