/*
 * Holds the subject through which the dialog publishes the chosen region; a SingleSubject delivers
 * at most one selection.
 */
package com.pridanex.directmode.presentation.maps

import n.a.a.i.c.i.region.Region as DMRegion
import com.pridanex.directmode.presentation.common.fragment.DMFragmentPresenter
import io.reactivex.subjects.SingleSubject

class RegionSelectDialogPresenter : DMFragmentPresenter<RegionSelectDialogView>() {
    var selectionSubject = SingleSubject.create<DMRegion>()
}
