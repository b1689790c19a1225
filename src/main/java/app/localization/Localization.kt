package app.localization

/** The text in the user's language; the app ships its texts in English only, so it is the text itself. */
fun String.localized(): String = this
