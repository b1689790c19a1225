/*
 * Turns clicks on the three actions of the ThreeActionDialog owner into ActionClick events on its
 * actionClickSubject, with the dialog passed along in each event. Index 0, 1 or 2 maps to action
 * number 1, 2 or 3. Other indexes throw a NullPointerException.
 */
package unnamed;

import android.view.View;

import com.pridanex.directmode.presentation.common.dialog.ThreeActionDialog;

public final class ThreeActionDialogClickListener implements View.OnClickListener {

    /**
     * Zero-based, while the emitted action number is one-based, e.g. index 2 sends 3.
     */
    public final int index;

    public final Object owner;

    final @Override
    public void onClick(View v) {
        ThreeActionDialog dialog;
        switch (index) {
            case 0:
                dialog = (ThreeActionDialog)owner;
                dialog.actionClickSubject.onNext(new ThreeActionDialog.ActionClick(1, dialog));
                return;
            case 1:
                dialog = (ThreeActionDialog)owner;
                dialog.actionClickSubject.onNext(new ThreeActionDialog.ActionClick(2, dialog));
                return;
            case 2:
                dialog = (ThreeActionDialog)owner;
                dialog.actionClickSubject.onNext(new ThreeActionDialog.ActionClick(3, dialog));
                return;
            default:
                throw null;
        }
    }

    public ThreeActionDialogClickListener(int index, Object owner) {
        this.index = index;
        this.owner = owner;
    }
}
