/*
 * NoSuchElementException subtype that i.n() creates when no cause was recorded.
 */
package s.a.z1;

import java.util.NoSuchElementException;

public final class j extends NoSuchElementException {

    public j(String message) {
        super(message);
    }
}
