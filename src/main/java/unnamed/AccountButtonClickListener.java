/*
 * Dispatches clicks on the account setup screen by index, through the presenter of the
 * AccountSetupActivity owner. Index 0 logs and shows the setup-required alert. Index 1 reads the
 * name and phone text from the view and checks them in order: name non-empty, phone non-empty,
 * then phone accepted by ChoiceUtils.isValidPhoneNumber. The first failure becomes a field error.
 * When all checks pass, it saves the account, adds a matching contact, marks setup complete in
 * prefs and finishes the view. Any other index throws a NullPointerException.
 */
package unnamed;

import android.view.View;

import com.pridanex.directmode.presentation.setup.account.AccountSetupActivity;
import com.pridanex.directmode.presentation.setup.account.AccountSetupPresenter;
import com.pridanex.directmode.presentation.setup.account.AccountSetupView;

import app.common.AppUtils;
import app.collections.diff.ChatRepository;
import n.a.a.i.c.account.UserAccount;
import n.a.a.i.c.contact.Contact2;
import common.ext.core.helpers.ChoiceUtils;

public final class AccountButtonClickListener implements View.OnClickListener {

    /**
     * Selects the action in onClick; only 0 and 1 are handled.
     */
    public final int index;

    /**
     * Must be an AccountSetupActivity, since it is cast on each click.
     */
    public final Object owner;

    final @Override
    public void onClick(View v) {
        switch (index) {
            case 0: {
                AccountSetupPresenter presenter = ((AccountSetupActivity)owner).getPresenter();
                AppUtils.logInfo("AccountSetupPresenter", "presenting setup required alert");
                AccountSetupView setupView = presenter.view;
                if (setupView != null) {
                    setupView.presentSetupRequiredAlert();
                }
                return;
            }
            case 1: {
                AccountSetupPresenter presenter = ((AccountSetupActivity)owner).getPresenter();
                AccountSetupView nameView = presenter.view;
                String name;
                // A missing view or null text both become the empty string, so with no view
                // attached the empty-name check fails and nothing is saved.
                if (nameView == null || (name = nameView.getNameText()) == null) {
                    name = "";
                }
                AccountSetupView phoneView = presenter.view;
                String phoneNumber;
                if (phoneView == null || (phoneNumber = phoneView.getPhoneNumberText()) == null) {
                    phoneNumber = "";
                }

                // Only the first failing check is reported; e.g. an empty name with an empty phone
                // shows just the name error.
                if (name.length() == 0) {
                    AppUtils.logWarning("AccountSetupPresenter", "name is empty");
                    AccountSetupView setupView = presenter.view;
                    if (setupView != null) {
                        setupView.setNameError("Name cannot be empty.");
                    }
                } else if (phoneNumber.length() == 0) {
                    AppUtils.logWarning("AccountSetupPresenter", "phone number is empty");
                    AccountSetupView setupView = presenter.view;
                    if (setupView != null) {
                        setupView.setPhoneNumberError("Phone number cannot be empty.");
                    }
                } else if (!ChoiceUtils.isValidPhoneNumber(phoneNumber)) {
                    AppUtils.logWarning("AccountSetupPresenter", "phone number is not valid: " + phoneNumber);
                    AccountSetupView setupView = presenter.view;
                    if (setupView != null) {
                        setupView.setPhoneNumberError("Please enter a valid phone number.");
                    }
                } else {
                    AppUtils.logInfo("AccountSetupPresenter", "saving account/contact and finishing");
                    ChatRepository repository = presenter.repository;
                    // The same name and number are stored both as the account and as a contact
                    // entry, before the completion flag is set.
                    repository.saveAccount(new UserAccount(name, phoneNumber));
                    repository.addContacts(AppUtils.listOf(new Contact2(name, phoneNumber, false, 0, false, null, 60)));
                    // Written before finish(true) is attempted, so the flag is set even when no
                    // view is attached.
                    presenter.prefs.putBoolean("com.pridanex.directmode.domain.data.preferences.accountSetupCompleted", true);
                    AccountSetupView setupView = presenter.view;
                    if (setupView != null) {
                        setupView.finish(true);
                    }
                }
                return;
            }
            default:
                throw null;
        }
    }

    public AccountButtonClickListener(int index, Object owner) {
        this.index = index;
        this.owner = owner;
    }
}
