package device.connection

import io.reactivex.Observable

/**
 * A hardware button whose pressed state is observed: true on press, false on release.
 */
interface ConnectionStateSource {
    fun observeConnected(): Observable<Boolean>
}
