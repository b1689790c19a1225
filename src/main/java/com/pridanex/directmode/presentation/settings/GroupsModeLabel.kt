/*
 * Maps each groups mode to its display label; the when has no else, so it must grow with the enum.
 */
package com.pridanex.directmode.presentation.settings

import app.groups.GroupType as DMGroupsMode

class GroupsModeLabel : (DMGroupsMode) -> String {
    override fun invoke(mode: DMGroupsMode): String = when (mode) {
        DMGroupsMode.STANDARD -> "Standard"
        DMGroupsMode.CHANNELS_AND_CODES -> "Channels and Codes"
    }
}
