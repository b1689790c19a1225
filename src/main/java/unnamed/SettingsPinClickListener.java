/*
 * Handles the two buttons of the settings PIN dialog through its presenter. Cancelling asks the
 * view to close the dialog. Submitting reads the PIN from the view, completes the presenter's
 * entryTextSubject with it, and then closes the dialog. When the presenter has no view, neither
 * button does anything.
 */
package unnamed;

import android.view.View;

import com.pridanex.directmode.presentation.settings.pin.SettingsPinDialog;
import com.pridanex.directmode.presentation.settings.pin.SettingsPinPresenter;
import com.pridanex.directmode.presentation.settings.pin.SettingsPinView;

/**
 * PIN dialog button listener; kind 0 cancels, kind 1 submits the entered PIN.
 */
public final class SettingsPinClickListener implements View.OnClickListener {

    public final Object dialog;
    public final int kind;

    @Override
    public final void onClick(View view) {

        switch(kind) {
            case 0:
                // Cancel never touches entryTextSubject, so its subscribers get no PIN from this
                // path.
                SettingsPinPresenter presenter = ((SettingsPinDialog)dialog).getPresenter();
                SettingsPinView pinView = presenter.view;
                if (pinView != null) {
                    pinView.cancelDialog();
                }
                break;

            case 1:
                SettingsPinPresenter presenter2 = ((SettingsPinDialog)dialog).getPresenter();
                // The subject is captured before the view is checked, but it is only used when a
                // PIN is present.
                io.reactivex.subjects.SingleSubject<String> subject = presenter2.entryTextSubject;
                SettingsPinView entryView = presenter2.view;
                if (entryView != null) {
                    String text = entryView.getPin();
                    // A null PIN leaves the subject uncompleted and the dialog open.
                    if (text != null) {
                        // onSuccess completes the Single with this PIN; the dialog is closed only
                        // after subscribers have been signalled.
                        subject.onSuccess(text);
                        SettingsPinView entryView2 = presenter2.view;
                        if (entryView2 != null) {
                            entryView2.cancelDialog();
                        }
                    }
                }
                break;

            default:
                // Other kinds throw NullPointerException.
                throw null;
        }
    }

    public SettingsPinClickListener(int id, Object p1) {
        kind = id;
        dialog = p1;
    }
}
