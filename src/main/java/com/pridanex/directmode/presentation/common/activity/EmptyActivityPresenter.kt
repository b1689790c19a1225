/*
 * Concrete presenter with only the base's no-op hooks and view clearing.
 */
package com.pridanex.directmode.presentation.common.activity

import com.pridanex.directmode.presentation.common.DMView

class EmptyActivityPresenter : DMActivityPresenter<DMView>()
