/*
 * Lets a Kotlin Function1 stand in where RxJava expects a Function: apply passes the value
 * straight to invoke and returns its result.
 */
package app.devicecontrol.firmware;

import io.reactivex.functions.Function;

import kotlin.jvm.functions.Function1;

public final class FunctionAdapter implements Function {
    public final Function1 function;

    @Override
    public final Object apply(Object value) {

        return this.function.invoke(value);
    }

    public FunctionAdapter(Function1 function) {
        this.function = function;
    }
}
