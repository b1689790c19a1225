/*
 * Kotlin Function1 reference to DMLocationKt.asDMLocation. It can be passed wherever a Function1
 * is expected, for example wrapped in FunctionMapper to map Location items to Location2 in an
 * RxJava stream. getName, getOwner and getSignature supply the metadata that Kotlin reflection
 * reads for a function reference.
 */
package app.location.google;

import android.location.Location;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

import app.location.Location2;
import app.location.domain.DMLocationKt;

public final class AsDMLocationFunction extends FunctionReference implements Function1 {
    public static final AsDMLocationFunction INSTANCE = new AsDMLocationFunction();

    public AsDMLocationFunction() {
        // Arity 1: the reference takes one argument.
        super(1);
    }

    @Override
    public final String getName() {
        return "asDMLocation";
    }

    @Override
    public final KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinPackage(DMLocationKt.class, "app_productionRelease");
    }

    @Override
    public final String getSignature() {
        return "asDMLocation(Landroid/location/Location;)Lcom/pridanex/directmode/domain/location/DMLocation;";
    }

    @Override // Function1
    public Object invoke(Object location) {
        if (location != null) {
            return DMLocationKt.asDMLocation((Location) location);
        }
        Intrinsics.checkNotNullParameter(null, "p1");
        throw null;
    }
}
