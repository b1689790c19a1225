/*
 * Supplies a list widget with menu rows built from two parallel arrays of string and drawable
 * resource ids, giving one title and one icon for each position.
 */
package com.pridanex.directmode.presentation.main

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.pridanex.directmode.R

class MenuItemAdapter(
    private val context: Context,
    private val titleIds: IntArray,
    private val iconIds: IntArray
) : BaseAdapter() {
    /**
     * The row count comes from titleIds alone, so iconIds needs at least as many entries.
     */
    private val itemCount: Int by lazy { titleIds.size }
    private val inflater: LayoutInflater by lazy { LayoutInflater.from(context) }

    override fun getCount(): Int {
        return itemCount
    }

    /**
     * No item objects or real ids are exposed, so callers work from the row position.
     */
    override fun getItem(position: Int): Any? {
        return null
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A new row is inflated on every call, and convertView is not used.
        val view = inflater.inflate(R.layout.menu_item_row, parent, false)
        val titleView: TextView = view.findViewById(R.id.menu_title)
        titleView.text = titleView.context.getString(titleIds[position])
        val iconView: ImageView = view.findViewById(R.id.menu_icon)
        // The icon is applied as the view's background, not as its image source.
        iconView.background = iconView.context.getDrawable(iconIds[position])
        return view
    }
}
