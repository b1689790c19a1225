package core.app.main.ui.common.util

import app.common.AppUtils
import com.google.android.material.floatingactionbutton.FloatingActionButton

/** Swaps the button's icon (the edit-mode toggles of the chat and contact lists). */
fun FloatingActionButton.setFabIcon(iconRes: Int) = AppUtils.animateIcon(this, iconRes)
