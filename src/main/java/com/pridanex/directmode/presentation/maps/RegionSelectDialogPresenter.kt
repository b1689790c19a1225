package com.pridanex.directmode.presentation.maps

import com.pridanex.directmode.domain.data.maps.region.DMRegion
import com.pridanex.directmode.presentation.common.fragment.DMFragmentPresenter
import io.reactivex.subjects.SingleSubject

class RegionSelectDialogPresenter : DMFragmentPresenter<RegionSelectDialogView>() {
    /**
     * Emits one region at most, so another selection needs a new subject.
     */
    var selectionSubject = SingleSubject.create<DMRegion>()
}
