package app.devicecontrol.firmware;

import e0.b.v.g;

import f0.x.b.l;

/**
 * Adapts a one-argument function to the apply interface by passing each value straight through.
 */
public final class FunctionAdapter implements g {
    public final l function;

    @Override
    public final Object apply(Object value) {

        return this.function.invoke(value);
    }

    public FunctionAdapter(l function) {
        this.function = function;
    }
}
