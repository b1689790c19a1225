package com.seldaria.core.link.control.mng.impl

import com.seldaria.core.link.control.model.LinkException
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

// Passes LinkExceptions through and replaces any other error with the given default
fun failWithLinkException(defaultValue: LinkException): Function<Throwable, CompletableSource> =
        Function { err: Throwable ->
            Completable.error(if (err is LinkException) err else defaultValue)
        }
