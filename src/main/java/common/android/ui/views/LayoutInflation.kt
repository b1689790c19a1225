package common.android.ui.views

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.LayoutRes

/** The layout inflated with no parent, e.g. as a dialog's content. */
@SuppressLint("InflateParams")
fun Context.inflateLayout(@LayoutRes layout: Int): View = LayoutInflater.from(this).inflate(layout, null)
