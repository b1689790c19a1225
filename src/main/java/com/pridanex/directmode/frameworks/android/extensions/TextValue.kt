package com.pridanex.directmode.frameworks.android.extensions

import android.widget.EditText
import app.common.AppUtils

/** The field's text as a String ("" when empty). */
var EditText.textValue: String
    get() = AppUtils.getTextValue(this)
    set(value) = AppUtils.setTextValue(this, value)
