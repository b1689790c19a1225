package shared.util.account.ext

import n.a.a.i.c.account.UserAccount

/** The account's id in messages: the hash of its phone number, as a contact's id is the hash of its msisdn. */
fun UserAccount.toId(): Int = phoneNumber.hashCode()
