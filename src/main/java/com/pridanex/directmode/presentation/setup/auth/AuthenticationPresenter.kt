/*
 * Runs the provisioning flow: it makes sure READ_PHONE_STATE is granted, then loads an auth
 * response and passes it to the handler together with the repository and preferences before
 * finishing the view. A permission denial and every load error end in presentFatalAlert, with the
 * message chosen by error type and HTTP status. Subscriptions go into subs and are cleared in
 * onDestroy, which also drops the view so that late callbacks fall through the view? calls.
 */
package com.pridanex.directmode.presentation.setup.auth

import app.collections.diff.ChatRepository
import app.prefs.Preferences
import device.state.DeviceStateController
import device.permission.PermissionChecker
import device.permission.PermissionType
import app.service.ApiException
import app.service.auth.AuthResponseHandler
import app.service.auth.AuthResponseSource
import app.common.AppUtils
import com.pridanex.directmode.presentation.common.activity.DMActivityPresenter
import io.reactivex.disposables.CompositeDisposable
import java.net.UnknownHostException

class AuthenticationPresenter(
    private val DMPermissionsManager: PermissionChecker,
    private val authenticator: AuthResponseSource,
    private val authProcessor: AuthResponseHandler,
    private val prefs: Preferences,
    private val repository: ChatRepository,
    phoneManager: DeviceStateController
) : DMActivityPresenter<AuthenticationView>()
{

    private val subs = CompositeDisposable()

    fun onCreate(view: AuthenticationView)
    {
        // The view must be set before startAuth can run, since every status update and result goes
        // through it.
        this.view = view

        if(!DMPermissionsManager.hasPermission(PermissionType.READ_PHONE_STATE))
        {
            AppUtils.logInfo("AuthenticationPresenter", "requesting permissions")

            // Request code 20 is matched by the activity forwarding onRequestPermissionsResult to
            // the same manager. The result is a map keyed by permission type.
            AppUtils.addTo(
                DMPermissionsManager.requestPermissions(20, PermissionType.READ_PHONE_STATE)
                    .subscribe({
                                    // A missing key yields null, and null fails the == true test,
                                    // so it is treated the same as an explicit denial.
                                    if(it[PermissionType.READ_PHONE_STATE] == true)
                                    {
                                        AppUtils.logInfo("AuthenticationPresenter", "permissions granted, starting auth")
                                        startAuth()
                                    }
                                    else
                                    {
                                        AppUtils.logWarning("AuthenticationPresenter", "user denied permissions")
                                        this.view?.presentFatalAlert("Device information permission is required to use this application.")
                                    }
                                }),
                subs
            )
        }
        else
        {
            AppUtils.logInfo("AuthenticationPresenter", "already have permissions, starting auth")
            startAuth()
        }
    }

    override fun onDestroy()
    {
        view = null
        // clear() disposes the pending permission and auth subscriptions but leaves the composite
        // usable, unlike dispose().
        subs.clear()
    }

    fun startAuth()
    {
        // The status is set before subscribing, so it shows while the load is in flight.
        view?.setAuthenticationStatus("Authenticating...")

        // The callbacks run on whatever thread the source emits on, which is why the activity's
        // view methods post to the UI thread. On success, finish() sees failed still false, so the
        // result is RESULT_OK.
        AppUtils.addTo(
            authenticator.loadAuthResponse()
                .subscribe(
                    { response -> authProcessor.handle(response, repository, prefs); view?.finish() },
                    { error ->
                        AppUtils.logError("AuthenticationPresenter", error, "authentication failed")

                        // ApiException is checked first, by status code. For example, 401 gives
                        // the activation message, while 403 falls to the else branch and shows
                        // "unknown status code: 403". 400, 500 and an UnknownHostException share
                        // the same "Unable to connect" text.
                        when {
                            error is ApiException -> when(error.statusCode)
                            {
                                400  -> view?.presentFatalAlert("Unable to connect. You will be taken through manual setup.")
                                401  -> view?.presentFatalAlert("Your device is not activated on Pridanex Cloud. You will be taken through manual setup.")
                                500  -> view?.presentFatalAlert("Unable to connect. You will be taken through manual setup.")
                                402  -> view?.presentFatalAlert("Unable to activate your device. You will be taken through manual setup.")
                                else -> view?.presentFatalAlert("The server responded with an unknown status code: ${error.statusCode}. You will be taken through manual setup.")
                            }
                            error is UnknownHostException -> view?.presentFatalAlert("Unable to connect. You will be taken through manual setup.")
                            else -> view?.presentFatalAlert("An unknown error occurred. You will be taken through manual setup.")
                        }
                    }
                ),
            subs
        )
    }
}
