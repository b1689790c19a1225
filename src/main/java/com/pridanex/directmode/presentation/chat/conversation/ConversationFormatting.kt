package com.pridanex.directmode.presentation.chat.conversation

import android.content.Context
import app.common.AppUtils
import com.pridanex.directmode.frameworks.android.extensions.calculatePixelSize
import com.pridanex.directmode.frameworks.android.extensions.dpToPx
import java.util.Date

/** A status word shown with a trailing ellipsis while the message is in progress. */
internal fun String.asPluralOne(): String = "$this…"

/** Calendar days from [other] to this date: 0 on the same day, 1 for the day before. */
internal fun Date.daysSinceDate(other: Date): Int = AppUtils.daysBetween(other, this)

internal fun Int.encodedVoiceDurationMillis(): Long = AppUtils.encodedVoiceDurationMillis(this)

/** This many dp in the context's display pixels; [toPx] gives the whole pixel size. */
internal fun Int.dpToPhysicalPx(context: Context): Float = toFloat().dpToPx(context)

internal fun Float.toPx(): Int = calculatePixelSize()
