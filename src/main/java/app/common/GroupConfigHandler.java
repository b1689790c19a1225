/*
 * Binds the service as the receiver of a one-argument Kotlin function reference. Its invoke passes
 * the list straight through to the service and returns Unit.
 */
package app.common;

import com.pridanex.directmode.frameworks.android.service.AndroidDMService;

import java.util.List;

/**
 * Forwards a group list to AndroidDMService.configureSeldariaGroups; the name and signature must
 * match that method, and a null list is rejected.
 */
public final class GroupConfigHandler extends kotlin.jvm.internal.FunctionReference implements kotlin.jvm.functions.Function1 {
    public GroupConfigHandler(AndroidDMService androidDMService) {
        super(1, androidDMService);
    }

    public final String getName() {
        return "configureSeldariaGroups";
    }

    public final kotlin.reflect.KDeclarationContainer getOwner() {
        return kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(AndroidDMService.class);
    }

    /**
     * In this descriptor, Ljava/util/List; is one List parameter and V is a void result. If the
     * target method's parameters change, this string no longer describes it.
     */
    public final String getSignature() {
        return "configureSeldariaGroups(Ljava/util/List;)V";
    }

    public final Object invoke(Object o) {
        // The cast makes a non-List argument throw ClassCastException before the null check runs.
        List list = (List) o;
        if (list != null) {
            AndroidDMService.configureSeldariaGroups((AndroidDMService) this.receiver, list);
            return kotlin.Unit.INSTANCE;
        }
        // The null check names the parameter p1 in its exception message.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "p1");
        throw null;
    }
}
