/*
 * Rx consumer, shared through INSTANCE, that logs internet reachability under the network
 * manager's log tag.
 */
package app.network;

import app.common.AppUtils;

public final class InternetAccessLogger<T> implements io.reactivex.functions.Consumer<Boolean> {
    public static final InternetAccessLogger INSTANCE = new InternetAccessLogger();

    @Override
    public void accept(Boolean value) {
        Boolean available = value;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue((Object) available, "it");
        // The flag picks AVAILABLE or UNAVAILABLE for the message. A null value is rejected by the
        // check above before anything is logged.
        AppUtils.logInfo("AndroidDMNetworkManager", "internet access " + common.ext.core.helpers.ChoiceUtils.choose(available.booleanValue(), "AVAILABLE", "UNAVAILABLE"));
    }
}
