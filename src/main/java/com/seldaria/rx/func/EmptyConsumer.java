package com.seldaria.rx.func;

import e0.b.v.e;

/**
 * Consumer that ignores every value, including null; create returns a new instance on each call.
 */
public class EmptyConsumer<T> implements e<T> {

    public static <R> EmptyConsumer<R> create() {
        return new EmptyConsumer<R>();
    }

    @Override
    public void accept(T value) {
    }

}
