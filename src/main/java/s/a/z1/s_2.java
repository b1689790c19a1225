/*
 * One method taking an element and an f0.v.c of f0.r.
 */
package s.a.z1;

public interface s_2<E> {

    Object a(E element, f0.v.c<? super f0.r> cont);
}
