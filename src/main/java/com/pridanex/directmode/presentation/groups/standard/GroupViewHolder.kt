/*
 * Plain row holder with no fields, so the adapter looks up child views by id on each bind.
 */
package com.pridanex.directmode.presentation.groups.standard

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class GroupViewHolder(itemView:View):RecyclerView.ViewHolder(itemView)
