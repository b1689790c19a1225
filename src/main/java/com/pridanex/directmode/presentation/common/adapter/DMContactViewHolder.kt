/*
 * Plain holder; the adapter looks up child views on each bind.
 */
package com.pridanex.directmode.presentation.common.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class DMContactViewHolder(root: View) : RecyclerView.ViewHolder(root)
