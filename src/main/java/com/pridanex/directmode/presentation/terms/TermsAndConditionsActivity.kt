package com.pridanex.directmode.presentation.terms

import android.os.Bundle
import com.pridanex.directmode.R
import com.pridanex.directmode.presentation.common.activity.DMActivity
import com.pridanex.directmode.presentation.common.activity.DMActivityPresenter
import com.pridanex.directmode.presentation.common.activity.EmptyActivityPresenter
import kotlinx.android.synthetic.main.activity_faq.*

/** The terms and conditions view: a web page, laid out as the FAQ is. */
class TermsAndConditionsActivity: DMActivity<DMActivityPresenter<*>>() {
    override val presenter: DMActivityPresenter<*> = EmptyActivityPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_faq)
        setSupportActionBar(toolbar)
        setTitle(R.string.title_tac)
        toolbar.setNavigationOnClickListener { finish() }
        webview.loadUrl(getString(R.string.url_terms))
    }
}
