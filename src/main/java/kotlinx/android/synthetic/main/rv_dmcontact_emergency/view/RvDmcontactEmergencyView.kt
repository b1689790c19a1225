package kotlinx.android.synthetic.main.rv_dmcontact_emergency.view

import android.view.View
import android.widget.TextView
import com.pridanex.directmode.R

// The view accessors that Kotlin Android Extensions (a compiler plugin no longer served) generated for
// layout rv_dmcontact_emergency, on its inflated view; only those the app reads.

val View.priorityText: TextView get() = findViewById(R.id.priorityText)

val View.nameText: TextView get() = findViewById(R.id.nameText)

val View.detailsText: TextView get() = findViewById(R.id.detailsText)
