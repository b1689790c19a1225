package app.network;

/**
 * Adapts a single-argument function into a stream mapping step.
 */
public final class FunctionMapper implements e0.b.v.g {
    public final f0.x.b.l function;

    public FunctionMapper(f0.x.b.l function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object obj) {
        return this.function.invoke(obj);
    }
}
