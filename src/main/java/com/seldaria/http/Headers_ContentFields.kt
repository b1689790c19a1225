/*
 * Extension properties that read content metadata from OkHttp headers.
 */
package com.seldaria.http

import okhttp3.Headers

internal val Headers.contentDisposition: String?
    get() = this["Content-Disposition"]

/**
 * Greedy match: it takes the text between the first and last double quote in the header.
 */
internal val Headers.contentFileName: String?
    get() = contentDisposition?.let { cd ->
        Regex("\"(.*)\"").find(cd)?.run { groups[1]?.value }
    }

/**
 * A missing header yields null, but a non-numeric value makes toInt throw.
 */
internal val Headers.contentLength: Int?
    get() = get("Content-Length")?.toInt()

internal val Headers.contentType: String?
    get() = get("Content-Type")
