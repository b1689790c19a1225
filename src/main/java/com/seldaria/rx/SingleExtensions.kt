/*
 * Casts a Single's value to the reified type T, and the Single fails if the value doesn't match.
 */
package com.seldaria.rx

import io.reactivex.Single

inline fun <reified T> Single<*>.cast(): Single<T> = cast(T::class.java)
