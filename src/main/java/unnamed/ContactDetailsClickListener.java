/*
 * Handles three actions on the contact detail sheet, chosen by index, through the presenter of the
 * ContactDetailsBottomSheet owner. Index 0 opens the edit view and index 1 the conversation. Index
 * 2 opens the map only when the contact has a usable location message; otherwise it shows a toast.
 * Each path needs the presenter's contact to be set and throws an uninitialized-property error
 * otherwise.
 */
package unnamed;

import android.view.View;

import com.pridanex.directmode.presentation.contacts.detail.ContactDetailsBottomSheet;
import com.pridanex.directmode.presentation.contacts.detail.ContactDetailsPresenter;
import com.pridanex.directmode.presentation.contacts.detail.ContactDetailsView;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Iterator;

import app.common.AppUtils;
import n.a.a.i.c.contact.Contact2;
import app.messages.Message2;
import app.messages.MessageType;
import app.location.Location2;

public final class ContactDetailsClickListener implements View.OnClickListener {

    /**
     * 0 edit, 1 conversation, 2 map; other values throw a NullPointerException.
     */
    public final int index;

    public final Object owner;

    final @Override
    public void onClick(View v) {
        switch (index) {
            case 0: {
                ContactDetailsPresenter presenter = ((ContactDetailsBottomSheet)owner).getPresenter();
                ContactDetailsView detailsView = presenter.view;
                // Here the contact is checked only when a view exists; case 1 checks it first, so
                // a missing contact throws even with no view.
                if (detailsView != null) {
                    Contact2 contact = presenter.contact;
                    if (contact == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("contact");
                        throw null;
                    }
                    AppUtils.logInfo("ContactDetailsPresenter", "presenting edit view for " + contact);
                    detailsView.presentContactEditView(contact);
                }
                return;
            }
            case 1: {
                ContactDetailsPresenter presenter = ((ContactDetailsBottomSheet)owner).getPresenter();
                Contact2 contact = presenter.contact;
                if (contact == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("contact");
                    throw null;
                }
                AppUtils.logInfo("ContactDetailsPresenter", "presenting conversation view for " + contact);
                ContactDetailsView detailsView = presenter.view;
                if (detailsView != null) {
                    detailsView.presentConversationView(contact);
                }
                return;
            }
            case 2: {
                ContactDetailsPresenter presenter = ((ContactDetailsBottomSheet)owner).getPresenter();
                Contact2 contact = presenter.contact;
                if (contact == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("contact");
                    throw null;
                }

                // Takes the first GEOLOCATION message in repository order; later ones are never
                // examined, even when the first has an unusable payload.
                Iterator<Message2> iterator = presenter.repository.getMessagesForContact(contact).iterator();
                Message2 locationMessage = null;
                while (iterator.hasNext()) {
                    Message2 message = iterator.next();
                    if (MessageType.GEOLOCATION == message.type) {
                        locationMessage = message;
                        break;
                    }
                }

                Location2 location = null;
                if (locationMessage != null) {
                    byte[] data = locationMessage.data;
                    // A location message with no data throws instead of falling through to the
                    // toast.
                    if (data == null) {
                        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "data");
                        throw null;
                    }
                    // a location payload is two doubles
                    if (data.length == 16) {
                        // put leaves the position at 16, and rewind sets it back to 0 for the
                        // reads; ByteBuffer defaults to big-endian, so bytes 0-7 are latitude and
                        // 8-15 longitude.
                        ByteBuffer buffer = ByteBuffer.allocate(16).put(data);
                        ((Buffer)buffer).rewind();
                        double latitude = buffer.getDouble();
                        double longitude = buffer.getDouble();
                        location = new Location2(latitude, longitude);
                    }
                }

                // Null when there is no geolocation message or its payload is not exactly 16 bytes
                // (e.g. 12); both cases show the toast.
                if (location == null) {
                    ContactDetailsView detailsView = presenter.view;
                    if (detailsView != null) {
                        detailsView.presentToast("No locations for " + contact + ".name");
                    }
                } else {
                    AppUtils.logInfo("ContactDetailsPresenter", "presenting map view for " + contact);
                    ContactDetailsView detailsView = presenter.view;
                    if (detailsView != null) {
                        // The decoded Location2 only decides which branch runs; the map view
                        // receives the contact, not the coordinates.
                        detailsView.presentMapView(contact);
                    }
                }
                return;
            }
            default:
                throw null;
        }
    }

    public ContactDetailsClickListener(int index, Object owner) {
        this.index = index;
        this.owner = owner;
    }
}
