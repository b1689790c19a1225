/*
 * Fetches the presenter from an EditContactActivity on each click and calls its save or cancel
 * handler. The clicked view is not used.
 */
package unnamed;

import android.view.View;

import com.pridanex.directmode.presentation.contacts.edit.EditContactActivity;

/**
 * Edit contact button listener; kind 0 saves, kind 1 cancels.
 */
public final class EditContactClickListener implements View.OnClickListener {

    public final Object activity;
    public final int kind;

    @Override
    public final void onClick(View view) {

        // Kinds other than 0 and 1 throw NullPointerException when clicked.
        switch(kind) {

            case 0:
                ((EditContactActivity)activity).getPresenter().onSaveClick();
                break;

            case 1:
                ((EditContactActivity)activity).getPresenter().onCancelClick();
                break;

            default:
                throw null;
        }
    }

    /**
     * p1 must be an EditContactActivity; the cast waits until onClick, so a wrong object fails
     * only on the first click.
     */
    public EditContactClickListener(int id, Object p1) {
        kind = id;
        activity = p1;
    }
}
