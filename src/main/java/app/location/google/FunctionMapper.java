/*
 * Adapts a Kotlin Function1 to an RxJava Function. apply forwards each item to the wrapped
 * function and returns its result unchanged.
 */
package app.location.google;

import io.reactivex.functions.Function;

import kotlin.jvm.functions.Function1;

public final class FunctionMapper implements Function {
    public final Function1 $tmp0;

    public FunctionMapper(Function1 function) {
        this.$tmp0 = function;
    }

    @Override // Function
    public final Object apply(Object obj) {
        return this.$tmp0.invoke(obj);
    }
}
