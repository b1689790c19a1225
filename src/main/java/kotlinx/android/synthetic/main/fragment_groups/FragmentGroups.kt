// The views of R.layout.fragment_groups that GroupsFragment reads, as the Kotlin Android Extensions
// plugin (gone from Kotlin 2) gave them: looked up by id in the fragment's view.
package kotlinx.android.synthetic.main.fragment_groups

import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.pridanex.directmode.R

val Fragment.rootLayout: View get() = requireView().findViewById(R.id.rootLayout)
val Fragment.search: SearchView get() = requireView().findViewById(R.id.search)
val Fragment.recyclerView: RecyclerView get() = requireView().findViewById(R.id.recyclerView)
val Fragment.actionButton: FloatingActionButton get() = requireView().findViewById(R.id.actionButton)
