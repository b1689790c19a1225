package com.pridanex.directmode.presentation.settings

import com.pridanex.directmode.domain.data.groups.DMGroupsMode

/**
 * Maps each groups mode to its display label; new modes must be added here.
 */
class GroupsModeLabel : (DMGroupsMode) -> String {
    override fun invoke(mode: DMGroupsMode): String = when (mode) {
        DMGroupsMode.STANDARD_MODE -> "Standard"
        DMGroupsMode.CHANNEL_AND_CODE_MODE -> "Channels and Codes"
    }
}
