/*
 * Shows regions in a RecyclerView, inflating each row and filling it with the region's name and
 * its details in upper case. Callers fill the public regions list and must notify the adapter
 * themselves, because the list does not report its own changes. Row taps go to
 * onItemClickListener.
 */
package com.pridanex.directmode.presentation.maps

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pridanex.directmode.R
import n.a.a.i.c.i.region.Region as DMRegion

class DMRegionsAdapter : RecyclerView.Adapter<DMRegionViewHolder>() {

    val regions: MutableList<DMRegion> = mutableListOf()
    var onItemClickListener: (DMRegion) -> Unit = {}

    override fun onBindViewHolder(holder: DMRegionViewHolder, position: Int) = with(holder) {
        val region = regions[position]
        // The listener is captured when the row is bound, so replacing it later only affects rows
        // bound after that.
        val onRegionClick = onItemClickListener

        itemView.findViewById<TextView>(R.id.title).text = region.name
        itemView.findViewById<TextView>(R.id.details).text = region.details.uppercase()

        itemView.setOnClickListener { onRegionClick(region) }
    }

    override fun getItemCount(): Int = regions.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DMRegionViewHolder {
        val rootView = LayoutInflater.from(parent.context)
            .inflate(R.layout.rv_dmregion, parent, false)
        return DMRegionViewHolder(rootView)
    }
}
