package app.directmode.core.data.validation.ext

import n.a.a.i.c.account.UserAccount

/** Throws IllegalArgumentException unless the account has a user name and a phone number. */
fun UserAccount.requireIsValid() {
    require(userName.isNotBlank()) { "account has no user name" }
    require(phoneNumber.isNotBlank()) { "account has no phone number" }
}
