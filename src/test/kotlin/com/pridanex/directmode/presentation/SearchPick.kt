package com.pridanex.directmode.presentation

import android.os.Looper
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.pridanex.directmode.R
import com.pridanex.directmode.presentation.common.dialog.search.ContactAndGroupSearchDialog
import org.robolectric.Shadows.shadowOf

/** Lays the list out and taps the row at [position]. */
fun RecyclerView.clickRow(position: Int) {
    measure(0, 0)
    layout(0, 0, 1000, 1000)
    findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** Types [name] into the search dialog and picks its first result. */
fun ContactAndGroupSearchDialog.pick(name: String) {
    val dialog = requireDialog()
    dialog.requireViewById<SearchView>(R.id.searchView).setQuery(name, false)
    shadowOf(Looper.getMainLooper()).idle()
    dialog.requireViewById<RecyclerView>(R.id.recyclerView).clickRow(0)
}
