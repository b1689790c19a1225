// The views of R.layout.fragment_channels_and_codes that ChannelsAndCodesFragment reads, as the
// Kotlin Android Extensions plugin (gone from Kotlin 2) gave them: looked up by id in the fragment's view.
package kotlinx.android.synthetic.main.fragment_channels_and_codes

import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.pridanex.directmode.R

val Fragment.channelSpinner: Spinner get() = requireView().findViewById(R.id.channelSpinner)
val Fragment.codeSpinner: Spinner get() = requireView().findViewById(R.id.codeSpinner)
val Fragment.exitButton: Button get() = requireView().findViewById(R.id.exitButton)
val Fragment.status: TextView get() = requireView().findViewById(R.id.status)
