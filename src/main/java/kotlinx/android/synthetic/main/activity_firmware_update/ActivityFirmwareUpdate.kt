package kotlinx.android.synthetic.main.activity_firmware_update

import android.app.Activity
import android.widget.ProgressBar
import android.widget.TextView
import com.pridanex.directmode.R

// The view accessors that Kotlin Android Extensions (a compiler plugin no longer served) generated for
// layout activity_firmware_update; only those the app reads, as findViewById on the layout's ids.

val Activity.currentVersion: TextView get() = findViewById(R.id.currentVersion)

val Activity.updateVersion: TextView get() = findViewById(R.id.updateVersion)

val Activity.status: TextView get() = findViewById(R.id.status)

val Activity.progressBar: ProgressBar get() = findViewById(R.id.progressBar)

val Activity.percentage: TextView get() = findViewById(R.id.percentage)
