// The views of R.layout.activity_conversation that ConversationActivity reads, as the
// Kotlin Android Extensions plugin (gone from Kotlin 2) gave them: looked up by id in the activity.
package kotlinx.android.synthetic.main.activity_conversation

import android.app.Activity
import android.widget.EditText
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.pridanex.directmode.R

val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.messageRecycler: RecyclerView get() = findViewById(R.id.messageRecycler)
val Activity.textField: EditText get() = findViewById(R.id.textField)
val Activity.sendTextButton: ImageButton get() = findViewById(R.id.sendTextButton)
val Activity.sendLocationButton: ImageButton get() = findViewById(R.id.sendLocationButton)
