package kotlinx.android.synthetic.main.dialog_settings_pin.view

import android.view.View
import android.widget.Button
import com.pridanex.directmode.R

// The view accessors that Kotlin Android Extensions (a compiler plugin no longer served) generated for
// layout dialog_settings_pin, on its inflated view; only those the app reads.

val View.cancelBtn: Button get() = findViewById(R.id.cancelBtn)

val View.okBtn: Button get() = findViewById(R.id.okBtn)
