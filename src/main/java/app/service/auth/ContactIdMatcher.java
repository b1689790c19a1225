/*
 * Predicate that tests whether a candidate Contact2 has the same msisdn as the captured contact.
 */
package app.service.auth;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import n.a.a.i.c.contact.Contact2;

public final class ContactIdMatcher extends Lambda<Boolean> implements Function1<Contact2, Boolean> {
    public final Contact2 $contact;

    @Override
    public Boolean invoke(Contact2 value) {
        Contact2 candidate = value;
        if (candidate != null) {
            boolean matches = false;
            // areEqual is null-safe, so two null msisdns count as a match.
            if (Intrinsics.areEqual((Object) candidate.getMsisdn(), (Object) this.$contact.getMsisdn())) {
                matches = true;
            }
            return Boolean.valueOf(matches);
        }
        // A null candidate makes checkNotNullParameter throw.
        Intrinsics.checkNotNullParameter(null, "new");
        throw null;
    }

    public ContactIdMatcher(Contact2 contact) {
        super(1);
        this.$contact = contact;
    }
}
