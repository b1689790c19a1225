/*
 * Activity presenter with no behaviour of its own, bound to the plain DMView contract.
 */
package com.pridanex.directmode.presentation.groups.standard.create

import com.pridanex.directmode.presentation.common.DMView
import com.pridanex.directmode.presentation.common.activity.DMActivityPresenter

class CreateGroupPresenter : DMActivityPresenter<DMView>()
