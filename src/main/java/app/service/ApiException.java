package app.service;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.HttpException;

/**
 * Wraps a non-null cause; a null cause goes to h.a instead of being stored.
 */
public class ApiException extends Throwable {
    public ApiException(Throwable cause) {
        super(cause);
        if (cause == null) {
            Intrinsics.checkNotNullParameter(null, "cause");
            throw null;
        }
    }

    // HTTP status of the wrapped HTTP error, 500 for any other cause
    public int getStatusCode() {
        Throwable cause = getCause();
        // Only a HttpException cause carries a status; any other type gives 500.
        HttpException httpException = (retrofit2.adapter.rxjava2.HttpException) (!(cause instanceof retrofit2.adapter.rxjava2.HttpException) ? null : cause);
        if (httpException != null) {
            return httpException.code();
        }
        return 500;
    }
}
