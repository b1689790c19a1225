/*
 * Bare holder; the adapter looks up child views by id on every bind.
 */
package com.pridanex.directmode.presentation.common.dialog.search

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class DMSearchResultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
