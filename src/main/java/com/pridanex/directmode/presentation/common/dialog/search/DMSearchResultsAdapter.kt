/*
 * Shows search results in a RecyclerView, inflating one row layout per holder and filling icon,
 * title and details on each bind. The owner fills results and sets onItemClickListener, and the
 * adapter reads both directly, so after changing results the owner must notify the adapter as
 * RecyclerView requires.
 */
package com.pridanex.directmode.presentation.common.dialog.search

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pridanex.directmode.R

class DMSearchResultsAdapter : RecyclerView.Adapter<DMSearchResultViewHolder>() {

    /**
     * getItemCount and onBindViewHolder read this list as is, so positions stay valid only while
     * it is not changed without a notify.
     */
    val results: MutableList<DMSearchResult> = mutableListOf()
    /**
     * The default does nothing, so clicks before a listener is set are ignored.
     */
    var onItemClickListener: ((DMSearchResult) -> Unit) = {}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DMSearchResultViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.rv_dm_search_result, parent, false)
        return DMSearchResultViewHolder(v)
    }

    override fun onBindViewHolder(holder: DMSearchResultViewHolder, position: Int) {
        val item: DMSearchResult = results[position]
        holder.itemView.apply {
            findViewById<ImageView>(R.id.icon).setImageResource(
                when (item.type) {
                    DMSearchResult.Type.CONTACT -> R.mipmap.contacts
                    DMSearchResult.Type.GROUP -> R.mipmap.group
                }
            )
            findViewById<TextView>(R.id.titleText).text = item.title
            findViewById<TextView>(R.id.detailsText).text = item.details
            // The lambda captures this bind's item, so a recycled row reports the item it was last
            // bound to.
            setOnClickListener { onItemClickListener.invoke(item) }
        }
    }

    override fun getItemCount(): Int = results.size
}
