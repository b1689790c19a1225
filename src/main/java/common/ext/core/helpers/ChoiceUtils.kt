package common.ext.core.helpers

import android.telephony.PhoneNumberUtils
import com.google.android.gms.location.LocationRequest
import com.seldaria.util.StringUtils
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import n.a.a.i.c.account.UserAccount
import n.a.a.i.c.contact.Contact2

/**
 * The app's small choice, text and collection helpers: picking a text by a flag, the text form of
 * a group id, phone number checks, location requests and subject helpers.
 */
object ChoiceUtils {

    @JvmStatic fun <T> choose(flag: Boolean, ifTrue: T, ifFalse: T): T = if (flag) ifTrue else ifFalse

    /**
     * A group id as the user reads and types it: its unsigned decimal value, so any Int (negative
     * ones too) gives text that the group creation's Long.parseLong(...).toInt() turns back into
     * the same id.
     */
    @JvmStatic fun formatGroupId(groupId: Int): String = StringUtils.uintString(groupId)

    /** A phone number as typed: digits with an optional leading '+' and separators. */
    @JvmStatic fun isValidPhoneNumber(number: String): Boolean =
        number.isNotEmpty() && PhoneNumberUtils.isGlobalPhoneNumber(number)

    @JvmStatic fun <T> any(items: Iterable<T>, predicate: (T) -> Boolean): Boolean = items.any(predicate)

    @JvmStatic fun <T> containsWhere(items: Iterable<T>, predicate: (T) -> Boolean): Boolean = items.any(predicate)

    @JvmStatic fun <T : Any> behaviorSubjectOf(value: T): BehaviorSubject<T> = BehaviorSubject.createDefault(value)

    /** Completes every subject of [subjects] and forgets them. */
    @JvmStatic fun <T> disposeAll(subjects: MutableMap<String, out Subject<T>>) {
        subjects.values.forEach { it.onComplete() }
        subjects.clear()
    }

    /** A high-accuracy request for updates every [intervalMs] ms and [minDistanceM] metres moved. */
    @JvmStatic fun createLocationRequest(intervalMs: Long, minDistanceM: Float): LocationRequest =
        LocationRequest.create()
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            .setInterval(intervalMs)
            .setFastestInterval(intervalMs)
            .setSmallestDisplacement(minDistanceM)

    /** The account as a contact: its user name and phone number. */
    @JvmStatic fun toContact(account: UserAccount): Contact2 = Contact2(account.userName, account.phoneNumber)

    /**
     * Stands for the step that turns [text] into the key that app/crypto hides. That key is not
     * recovered here, so this fails instead of giving a key.
     */
    @JvmStatic fun hash(text: String): String =
        throw UnsupportedOperationException("the hidden key of app/crypto is not recovered")
}
