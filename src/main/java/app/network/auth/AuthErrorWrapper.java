package app.network.auth;

import e0.b.j;
import e0.b.v.g;

import f0.x.c.h;

import app.common.AppUtils;
import app.service.ApiException;

/**
 * Converts any error into a failed result wrapping an ApiException, so callers see one error type.
 */
public final class AuthErrorWrapper<T, R> implements g {
    public static final AuthErrorWrapper INSTANCE = new AuthErrorWrapper();

    @Override
    public final Object apply(Object o) {
        Throwable error = (Throwable) o;
        if (error != null) {
            AppUtils.logWarning("AndroidDMAuthenticator", "wrapping error in NetworkError: " + error);
            // The original error is kept as the cause of the ApiException.
            return j.b((Throwable) new ApiException(error));
        }
        h.a("err");
        throw null;
    }
}
