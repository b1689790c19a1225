/*
 * Declares the UI updates the channels-and-codes presenter pushes to its screen: spinner
 * positions, code spinner enabling, exit button and status text.
 */
package com.pridanex.directmode.presentation.groups.cc

import com.pridanex.directmode.presentation.common.DMView

interface ChannelsAndCodesView : DMView {
    fun setChannelSpinnerSelection(index: Int)
    fun setCodeSpinnerSelection(index: Int)
    fun setCodeSpinnerEnabled(value: Boolean)
    fun setExitButtonVisible(value: Boolean)
    fun setStatusText(value: String)
}
