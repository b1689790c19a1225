package com.pridanex.directmode.frameworks.android.extensions

import android.content.Context
import android.util.TypedValue
import app.device.pridanex.PridanexPhoneManager
import device.state.DeviceModel2

/** This many density-independent pixels in pixels of the context's display. */
fun Float.dpToPx(context: Context): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, context.resources.displayMetrics)

/** A pixel size as a whole number of pixels, rounded as Android rounds dimension sizes. */
fun Float.calculatePixelSize(): Int = (this + 0.5f).toInt()

/** Whether the phone is an XP5S (small screen, no toolbar). */
val PridanexPhoneManager.onXP5s: Boolean
    get() = model == DeviceModel2.XP5S
