/*
 * Hosts the provisioning screen: it shows a toolbar and a status line, builds its presenter on
 * first use and hands itself to it in onCreate. The presenter drives the work and calls back
 * through the view methods, which move their UI work onto the UI thread. The outcome reaches the
 * caller as an activity result. A fatal alert stores RESULT_CANCELED with the message and sets
 * failed, so a later finish() does not replace that result with RESULT_OK.
 */
package com.pridanex.directmode.presentation.setup.auth

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.service.auth.AuthResponseProcessor
import app.service.auth.AuthResponseSource
import app.network.auth.DmAuthenticatorImpl
import app.core.base.platform.di.AppComponent
import app.di.AppModule
import app.di.trustall.ClientModule
import app.di.network.NetworkModule
import com.seldaria.util.log.Logger
import com.pridanex.directmode.DMApp
import com.pridanex.directmode.R
import com.pridanex.directmode.presentation.common.activity.DMActivity

class AuthenticationActivity : DMActivity<AuthenticationPresenter>(), AuthenticationView
{
    lateinit var authenticator: AuthResponseSource

    // Set once a fatal error result has been recorded, so finish() keeps it.
    private var failed = false

    // Builds the dependency graph on first access of presenter. authenticator is assigned here as
    // a side effect, so that lateinit field is only initialized once presenter has been read.
    private val authPresenter: AuthenticationPresenter by lazy {
        val module = (application as DMApp).let { AppComponent(ClientModule(), AppModule(it), NetworkModule()) }
        authenticator = DmAuthenticatorImpl(module.provideApplication(), module.provideAuthenticationApi())
        AuthenticationPresenter(permissionsManager, authenticator, AuthResponseProcessor(), preferences, dataRepository, phoneManager)
    }

    override val presenter : AuthenticationPresenter
            get() = authPresenter

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_authenticate)

        findViewById<Toolbar>(R.id.toolbar).apply {
            visibility = View.VISIBLE
            title = "DirectMode Provisioning"
            setSupportActionBar(this)
        }

        // The presenter gets the view only after setContentView, because it may call
        // setAuthenticationStatus at once, and that looks up statusText in this layout.
        authPresenter.onCreate(this)
    }

    // The push-to-talk overlay and toasts are deliberately no-ops on this screen.
    override fun dismissPttOverlay() = Unit

    override fun presentPttOverlay() = Unit

    override fun presentToast(message: String) = Unit

    override fun setAuthenticationStatus(value: String)
    {
        runOnUiThread { findViewById<TextView>(R.id.statusText).text = value }
    }

    override fun presentFatalAlert(message: String)
    {
        runOnUiThread {
            Log.w("AuthenticationActivity", "finishing with error: $message")

            val data = Intent()
            // The caller reads the error text back from this extra in the cancelled result.
            data.putExtra("com.pridanex.directmode.presentation.setup.auth.errorMessage", message)

            failed = true
            setResult(RESULT_CANCELED, data)
            doPresentFatalErrorAlert("Provisioning Error", message)
        }
    }

    // This does not call super, so the back button never closes this screen; it closes through
    // finish().
    override fun onBackPressed()
    {
        Logger.i("AuthenticationActivity", "back press ignored")
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Forwarded so the permissions manager can deliver grant results to its pending requests,
        // such as the presenter's request with code 20.
        permissionsManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    // A finish is reported as success unless a fatal error was recorded. Callers may be on a background thread, so the work is
    // posted to the UI thread.
    override fun finish()
    {
        runOnUiThread {
            if (!failed) {
                Logger.i("AuthenticationActivity", "finishing with success")
                setResult(RESULT_OK)
            }
            super.finish()
        }
    }
}
