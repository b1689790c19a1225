/*
 * A one-argument Kotlin function object called with a Contact2. The constructor's id selects the
 * branch. invoke casts its argument, rejects null, and forwards the same contact to one of the two
 * callback fields of the held ContactsAdapter before returning Unit.
 */
package unnamed;

import com.pridanex.directmode.presentation.common.adapter.ContactsAdapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import n.a.a.i.c.contact.Contact2;

/**
 * Forwards a contact to the adapter's click (kind 0) or long click (kind 1) callback.
 */
public final class ContactsAdapterItemCallback extends Lambda implements Function1 {

    /**
     * Stored as Object and cast to ContactsAdapter inside invoke, so a wrong type only fails when
     * the callback fires.
     */
    public final Object adapter;
    public final int kind;

    @Override
    public final Object invoke(Object obj) {

        // Any kind besides 0 and 1 throws NullPointerException from the default branch.
        switch(this.kind) {
            case 0:
                Contact2 contact = (Contact2) obj;
                // The Kotlin parameter check throws for null before the adapter is touched.
                if (contact == null) {
                    Intrinsics.checkNotNullParameter(null, "it");
                    throw null;
                }
                ContactsAdapter adapter = (ContactsAdapter) this.adapter;
                adapter.contactClickedCallback.invoke(contact);
                break;

            case 1:
                Contact2 contact2 = (Contact2) obj;
                if (contact2 == null) {
                    Intrinsics.checkNotNullParameter(null, "it");
                    throw null;
                }
                ContactsAdapter adapter2 = (ContactsAdapter) this.adapter;
                adapter2.contactLongClickCallback.invoke(contact2);
                break;

            default:
                throw null;
        }
        return Unit.INSTANCE;
    }

    public ContactsAdapterItemCallback(int id, Object p1) {
        // super(1) gives the Lambda an arity of one.
        super(1);
        this.kind = id;
        this.adapter = p1;
    }
}
