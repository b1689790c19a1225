/*
 * Extracts the request URL by regex from the text of the raw OkHttp response.
 */
package com.seldaria.http

import retrofit2.Response

internal val urlRegex by lazy { Regex("url=(.*)}") }

internal val Response<*>.url: String?
    get() = raw().toString().run { urlRegex.find(this)?.run { groups[1]?.value }}
