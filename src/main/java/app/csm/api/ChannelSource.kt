package app.csm.api

import io.reactivex.Observable

/**
 * The CSM knob as the app sees it: the selected channel, whether the CSM is on, and switching its UI.
 */
interface ChannelSource {
    fun observeChannel(): Observable<Int>
    fun observeCsmEnabled(): Observable<Boolean>
    fun setCsmEnabled(enabled: Boolean)
}
