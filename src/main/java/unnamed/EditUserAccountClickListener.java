/*
 * Fetches the presenter from an EditUserAccountActivity on each click and calls its save or cancel
 * handler. The clicked view plays no part.
 */
package unnamed;

import android.view.View;

import com.pridanex.directmode.presentation.setup.account.edit.EditUserAccountActivity;

/**
 * Edit user account button listener; kind 0 saves, kind 1 cancels.
 */
public final class EditUserAccountClickListener implements View.OnClickListener {

    public final Object activity;
    public final int kind;

    @Override
    public final void onClick(View view) {

        // An unknown kind throws NullPointerException at click time.
        switch(kind) {

            case 0:
                ((EditUserAccountActivity)activity).getPresenter().onSaveClick();
                break;

            case 1:
                ((EditUserAccountActivity)activity).getPresenter().onCancelClick();
                break;

            default:
                throw null;
        }
    }

    /**
     * p1 must be an EditUserAccountActivity, because onClick casts it without a check; a wrong
     * type fails with ClassCastException.
     */
    public EditUserAccountClickListener(int id, Object p1) {
        kind = id;
        activity = p1;
    }
}
