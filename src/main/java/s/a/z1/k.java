/*
 * IllegalStateException subtype that i.o() creates when no cause was recorded.
 */
package s.a.z1;

public final class k extends IllegalStateException {

    public k(String message) {
        super(message);
    }
}
