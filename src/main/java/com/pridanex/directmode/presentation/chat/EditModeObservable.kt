/*
 * Property delegate behind ChatListFragment.isEditing. After each assignment it turns the
 * adapter's checkboxes on or off. On models other than the XP5S it swaps the floating button icon
 * between delete and plus. On the XP5S it invalidates the options menu so onPrepareOptionsMenu
 * filters the items again.
 */
package com.pridanex.directmode.presentation.chat

import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.pridanex.directmode.R
import device.state.DeviceModel2 as DeviceModel
import core.app.main.ui.common.util.setFabIcon
import app.device.pridanex.PridanexPhoneManager
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class EditModeObservable(initialValue: Boolean, private val fragment: ChatListFragment)
    : ObservableProperty<Boolean>(initialValue) {

    override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
        // Reads fragment.isEditing instead of newValue; the stored value is already updated when
        // afterChange runs, so the two agree.
        fragment.runOnUiThread {
            fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView).run {
                (adapter as ChatListAdapter).showCheckboxes = fragment.isEditing
            }

            if (DeviceModel.XP5S != PridanexPhoneManager.detectModel()) {
                fragment.requireView().findViewById<FloatingActionButton>(R.id.newMessageButton).setFabIcon(
                        if (fragment.isEditing) R.drawable.ic_delete_white_24dp
                        else R.drawable.ic_plus_white_24dp)
            } else {
                fragment.activity?.invalidateOptionsMenu()
            }
        }
    }
}
