package com.pridanex.directmode.presentation.settings.emergency

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Holder.
 */
class EmergencyContactVH(itemView: View) : RecyclerView.ViewHolder(itemView)
