/*
 * An RxJava Consumer that ignores every value, obtained through a generic factory.
 */
package com.seldaria.rx.func;

import io.reactivex.functions.Consumer;

public class EmptyConsumer<T> implements Consumer<T> {

    /**
     * Each call returns a new instance.
     */
    public static <R> EmptyConsumer<R> create() {
        return new EmptyConsumer<R>();
    }

    @Override
    public void accept(T value) {
    }

}
