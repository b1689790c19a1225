/*
 * Rx consumer, shared through INSTANCE, that logs whether a phone call is active under the network
 * manager's log tag.
 */
package app.network;

import app.common.AppUtils;

public final class CallActiveLogger<T> implements io.reactivex.functions.Consumer<Boolean> {
    public static final CallActiveLogger INSTANCE = new CallActiveLogger();

    @Override
    public void accept(Boolean value) {
        Boolean active = value;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue((Object) active, "it");
        // The flag picks ACTIVE or INACTIVE for the message. A null value has already failed the
        // check above.
        AppUtils.logInfo("AndroidDMNetworkManager", "phone call is " + common.ext.core.helpers.ChoiceUtils.choose(active.booleanValue(), "ACTIVE", "INACTIVE"));
    }
}
