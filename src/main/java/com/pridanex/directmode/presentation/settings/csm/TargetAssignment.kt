package com.pridanex.directmode.presentation.settings.csm

import chat.assignment.DmCsmAssignment

/**
 * Holder for target.
 */
data class TargetAssignment(val assignment: DmCsmAssignment, val position: Int)
