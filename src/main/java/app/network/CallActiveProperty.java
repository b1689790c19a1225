/*
 * Kotlin property reference to CallState's active flag, so callers can read it as a property. get
 * casts its argument to CallState and boxes the flag.
 */
package app.network;

import kotlin.reflect.KProperty1;
import kotlin.jvm.internal.PropertyReference1;
import kotlin.jvm.internal.Reflection;

public final class CallActiveProperty extends PropertyReference1 {
    public static final KProperty1 INSTANCE = new CallActiveProperty();

    @Override
    public String getName() {
        return "active";
    }

    @Override
    public kotlin.reflect.KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(CallState.class);
    }

    @Override
    public String getSignature() {
        return "getActive()Z";
    }

    @Override
    public Object get(Object obj) {
        // Passing anything other than a CallState throws ClassCastException.
        return Boolean.valueOf(((CallState) obj).active);
    }
}
