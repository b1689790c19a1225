/*
 * Handles three buttons of the group configuration screen, chosen by index, through the presenter
 * of the ConfigureGroupFragment owner. Index 0 generates a random id and pushes it into both the
 * presenter's id subject and the id field. Index 1 reads the name and id subjects and clears both
 * fields. It then builds a Group2 whose member list holds the user's own contact when one is
 * found, saves it, and finishes with it. Index 2 finishes without saving.
 */
package unnamed;

import android.view.View;

import com.pridanex.directmode.presentation.groups.standard.config.ConfigureGroupFragment;
import com.pridanex.directmode.presentation.groups.standard.config.ConfigureGroupPresenter;
import com.pridanex.directmode.presentation.groups.standard.config.ConfigureGroupView;

import java.security.SecureRandom;
import java.util.List;

import app.common.AppUtils;
import app.collections.diff.ChatRepository;
import n.a.a.i.c.account.UserAccount;
import n.a.a.i.c.contact.Contact2;
import app.groups.Group2;
import common.ext.core.helpers.ChoiceUtils;
import shared.util.account.ext.AccountExtensionsKt;

public final class ConfigureGroupClickListener implements View.OnClickListener {

    /**
     * 0 randomize, 1 create, 2 cancel; other values throw a NullPointerException.
     */
    public final int index;

    public final Object owner;

    final @Override
    public void onClick(View v) {
        switch (index) {
            case 0: {
                AppUtils.logDebug("ConfigureGroupFragment", "randomize clicked");
                ConfigureGroupPresenter presenter = ((ConfigureGroupFragment)owner).getPresenter();
                ConfigureGroupView configView = presenter.view;
                // Without a view nothing happens, not even the id subject update.
                if (configView != null) {
                    // Any int, negative values included, is turned into text by
                    // ChoiceUtils.formatGroupId.
                    String randomId = ChoiceUtils.formatGroupId(new SecureRandom().nextInt());
                    AppUtils.logInfo("ConfigureGroupPresenter", "randomized group id to '" + randomId + "'");
                    // The create action reads idFieldSubject, so the random id goes there as well
                    // as into the visible field.
                    presenter.idFieldSubject.onNext(randomId);
                    configView.setIdFieldText(randomId);
                }
                return;
            }
            case 1: {
                AppUtils.logDebug("ConfigureGroupFragment", "create clicked");
                ConfigureGroupPresenter presenter = ((ConfigureGroupFragment)owner).getPresenter();
                // A missing value throws NullPointerException and an empty one
                // IllegalArgumentException; in either case nothing is cleared or saved.
                Object nameValue = presenter.nameFieldSubject.getValue();
                if (nameValue == null) {
                    kotlin.jvm.internal.Intrinsics.throwNpe();
                    throw null;
                }
                String name = (String)nameValue;
                if (name.length() == 0) {
                    throw new IllegalArgumentException("name field is empty");
                }

                Object idValue = presenter.idFieldSubject.getValue();
                if (idValue == null) {
                    kotlin.jvm.internal.Intrinsics.throwNpe();
                    throw null;
                }
                String id = (String)idValue;
                if (id.length() == 0) {
                    throw new IllegalArgumentException("id field is empty");
                }

                ConfigureGroupView configView = presenter.view;
                if (configView != null) {
                    // The fields are cleared before the group is built and saved, so a later
                    // failure, such as a non-numeric id, still leaves them empty.
                    configView.setNameFieldText(null);
                    configView.setIdFieldText(null);
                }

                ChatRepository repository = presenter.repository;
                UserAccount account = repository.getAccount();
                // the account's own contact becomes the first member, if there is one
                Contact2 ownContact = account != null ? repository.getContact(AccountExtensionsKt.toId(account)) : null;
                // The id text must parse as a long or NumberFormatException is thrown; the cast
                // keeps only the low 32 bits, e.g. "4294967297" (2^32 + 1) becomes 1.
                int groupId = (int)Long.parseLong(id);
                // Empty when there is no account or no matching contact, so the group can be
                // created with no members.
                List members = AppUtils.listOfNotNull(ownContact);
                Group2 group = new Group2(groupId, name, members, false, 8);
                AppUtils.logInfo("ConfigureGroupPresenter", "inserting new group: " + group);
                presenter.repository.saveGroups(AppUtils.listOf(group));

                ConfigureGroupView finishView = presenter.view;
                if (finishView != null) {
                    AppUtils.logInfo("ConfigureGroupPresenter", "finishing w/ new group");
                    // Disposables are cleared only when a view is present, right before the group
                    // is handed back.
                    presenter.viewCreatedDisposables.clear();
                    finishView.finishWithGroup(group);
                }
                return;
            }
            case 2: {
                AppUtils.logDebug("ConfigureGroupFragment", "cancel clicked");
                ConfigureGroupView configView = ((ConfigureGroupFragment)owner).getPresenter().view;
                if (configView != null) {
                    AppUtils.logInfo("ConfigureGroupPresenter", "finishing (cancelled)");
                    configView.finish();
                }
                return;
            }
            default:
                throw null;
        }
    }

    public ConfigureGroupClickListener(int index, Object owner) {
        this.index = index;
        this.owner = owner;
    }
}
