/*
 * Fragment presenter for the PIN dialog, whose SingleSubject can deliver at most one string.
 */
package com.pridanex.directmode.presentation.settings.pin

import com.pridanex.directmode.presentation.common.fragment.DMFragmentPresenter
import io.reactivex.subjects.SingleSubject

class SettingsPinPresenter : DMFragmentPresenter<SettingsPinView>() {

    @JvmField val entryTextSubject = SingleSubject.create<String>()

}
