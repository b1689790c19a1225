/*
 * Bare view holder; the adapter looks up row views itself.
 */
package com.pridanex.directmode.presentation.settings.csm

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class CsmAssignmentVH(itemView: View) : RecyclerView.ViewHolder(itemView)
