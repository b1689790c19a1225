package kotlinx.android.synthetic.main.dialog_settings_pin

import android.app.Dialog
import android.widget.EditText
import com.pridanex.directmode.R

// The view accessors that Kotlin Android Extensions (a compiler plugin no longer served) generated for
// layout dialog_settings_pin; only those the app reads, as findViewById on the layout's ids.

val Dialog.pinField: EditText? get() = findViewById(R.id.pinField)
