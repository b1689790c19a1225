/*
 * Function0 bound to a GoogleLocationManager. Calling invoke stops that manager's single updates
 * and returns Unit, so it can be handed to ActionRunner.
 */
package app.location.google;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

public final class EndSingleFunction extends FunctionReference implements Function0 {
    public EndSingleFunction(GoogleLocationManager googleLocationManager) {
        // Arity 0 with a bound receiver. The manager is stored as receiver, and invoke uses it.
        super(0, googleLocationManager);
    }

    @Override
    public final String getName() {
        return "doEndSingle";
    }

    @Override
    public final KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(GoogleLocationManager.class);
    }

    @Override
    public final String getSignature() {
        return "doEndSingle()V";
    }

    /**
     * Calls stopSingleUpdates on the bound manager. Returning Unit.INSTANCE keeps the result
     * non-null.
     */
    @Override // Function0
    public Object invoke() {
        ((GoogleLocationManager) this.receiver).stopSingleUpdates();
        return Unit.INSTANCE;
    }
}
