/*
 * Shows each tick count plus one as a two-digit quotient and remainder by 60, so tick 74 becomes
 * 75 and shows "01:15".
 */
package com.pridanex.directmode.presentation.common.bottomsheet.ptt

class DurationTickHandler(
    private val presenter: PttOverlayPresenter
) : (Long) -> Unit {
    override fun invoke(value: Long) {
        val elapsed = value + 1

        presenter.view?.setDurationText("%02d:%02d".format(elapsed / 60, elapsed % 60))
    }
}
