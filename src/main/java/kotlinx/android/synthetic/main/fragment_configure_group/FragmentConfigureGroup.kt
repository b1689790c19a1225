// The views of R.layout.fragment_configure_group that ConfigureGroupFragment reads, as the Kotlin
// Android Extensions plugin (gone from Kotlin 2) gave them: looked up by id in the fragment's view.
package kotlinx.android.synthetic.main.fragment_configure_group

import android.widget.Button
import androidx.fragment.app.Fragment
import com.google.android.material.textfield.TextInputLayout
import com.pridanex.directmode.R

val Fragment.nameInputLayout: TextInputLayout get() = requireView().findViewById(R.id.nameInputLayout)
val Fragment.idInputLayout: TextInputLayout get() = requireView().findViewById(R.id.idInputLayout)
val Fragment.randomizeIdButton: Button get() = requireView().findViewById(R.id.randomizeIdButton)
val Fragment.createButton: Button get() = requireView().findViewById(R.id.createButton)
val Fragment.cancelButton: Button get() = requireView().findViewById(R.id.cancelButton)
