/*
 * Region dialog view; adds only a way to close it after a pick.
 */
package com.pridanex.directmode.presentation.maps

import com.pridanex.directmode.presentation.common.DMView

interface RegionSelectDialogView : DMView {

    fun cancelDialog()
}
