package app.service;

import f0.x.c.h;

import j0.j0.a.d;
import j0.l;

/**
 * Wraps a non-null cause; a null cause goes to h.a instead of being stored.
 */
public class ApiException extends Throwable {
    public ApiException(Throwable cause) {
        super(cause);
        if (cause == null) {
            h.a("cause");
            throw null;
        }
    }

    // HTTP status of the wrapped HTTP error, 500 for any other cause
    public int getStatusCode() {
        Throwable cause = getCause();
        // Only a d cause carries a status; any other type gives 500.
        l httpException = (d) (!(cause instanceof d) ? null : cause);
        if (httpException != null) {
            return httpException.c;
        }
        return 500;
    }
}
