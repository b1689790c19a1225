package com.pridanex.directmode.frameworks.android.service

/**
 * What the DM service reports on its action stream.
 */
sealed class Action {
    abstract class DMAction : Action()
}
