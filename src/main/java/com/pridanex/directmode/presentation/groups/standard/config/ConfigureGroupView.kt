/*
 * Contract for a group configuration screen: its presenter sets id and name text and errors,
 * toggles the create button, and hands back the finished group.
 */
package com.pridanex.directmode.presentation.groups.standard.config

import app.groups.Group2
import com.pridanex.directmode.presentation.common.DMView

interface ConfigureGroupView : DMView {

    fun setIdFieldError(text: String?)

    fun setIdFieldText(text: String?)

    fun setNameFieldError(text: String?)

    fun setNameFieldText(text: String?)

    fun setCreateButtonEnabled(enabled: Boolean)

    fun finishWithGroup(group: Group2)
}
