/*
 * Plain holder for one region row; the adapter binds text and clicks.
 */
package com.pridanex.directmode.presentation.maps

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class DMRegionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
