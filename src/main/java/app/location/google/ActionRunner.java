/*
 * Adapts a Kotlin Function0 to an RxJava Action. run invokes the block once and throws if the
 * block returns null.
 */
package app.location.google;

import io.reactivex.functions.Action;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ActionRunner implements Action {
    public final Function0 $block;

    public ActionRunner(Function0 block) {
        this.$block = block;
    }

    @Override // Action
    public final void run() {
        // Any Function0 that returns Unit.INSTANCE, such as EndSingleFunction, passes this null
        // check.
        Intrinsics.checkExpressionValueIsNotNull(this.$block.invoke(), "invoke(...)");
    }
}
