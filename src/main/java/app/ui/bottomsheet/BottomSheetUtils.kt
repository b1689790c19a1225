package app.ui.bottomsheet

import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.pridanex.directmode.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Sets the background color of the dialog's bottom sheet to the given color resource.
 */
@Suppress("unused")
fun BottomSheetDialogFragment.setWindowBackgroundColor(colorResId: Int, dialog: Dialog) {
    // A dialog with no window throws here; a missing sheet view is simply skipped.
    dialog.window!!.findViewById<View>(R.id.design_bottom_sheet)?.apply {
        setBackgroundColor(context.getColor(colorResId))
    }
}

/**
 * Forces the bottom sheet to show expanded once the dialog is shown.
 */
fun BottomSheetDialogFragment.fixExpansionHeightOnShow(dialog: Dialog) {
    // Expansion is applied on show because the sheet view and its behavior exist only once the
    // dialog is on screen.
    dialog.setOnShowListener(object : DialogInterface.OnShowListener {
        override fun onShow(dialogInterface: DialogInterface?) {
            val modalSheet = dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            val sheetBehavior = BottomSheetBehavior.from(modalSheet)
            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
            sheetBehavior.setPeekHeight(0)
            // The listener removes itself, so only the first show is forced open and later shows
            // keep the user's state.
            dialog.setOnShowListener(null)
        }
    })
}
