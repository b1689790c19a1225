/*
 * Rx error-handling function that logs a failure and replaces it with an Observable that errors
 * with an ApiException built from the original throwable.
 */
package app.network.auth;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

import app.common.AppUtils;
import app.service.ApiException;

public final class AuthErrorWrapper<T, R> implements Function {
    public static final AuthErrorWrapper INSTANCE = new AuthErrorWrapper();

    @Override
    public final Object apply(Object o) {
        Throwable error = (Throwable) o;
        if (error != null) {
            AppUtils.logWarning("AndroidDMAuthenticator", "wrapping error in NetworkError: " + error);
            // Downstream still receives an error, but as ApiException carrying the original
            // throwable.
            return Observable.error((Throwable) new ApiException(error));
        }
        Intrinsics.checkNotNullParameter(null, "err");
        throw null;
    }
}
