/*
 * Hosts a ConfigureGroupFragment in the content frame and turns its outcome into the activity
 * result. Creating a group returns it parcelled under an intent extra. Cancelling from the
 * fragment or the toolbar returns RESULT_CANCELED with no data. Either way the activity then
 * finishes.
 */
package com.pridanex.directmode.presentation.groups.standard.create

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.pridanex.directmode.R.id as ViewIds
import app.groups.Group2
import app.group.parcel.ParcelableItemGroup
import com.pridanex.directmode.R
import com.pridanex.directmode.presentation.common.activity.DMActivity
import com.pridanex.directmode.presentation.groups.standard.config.ConfigureGroupFragment

class CreateGroupActivity : DMActivity<CreateGroupPresenter>() {


    override val presenter: CreateGroupPresenter by lazy {
        CreateGroupPresenter()
    }


    private fun creationCancelled() {

        setResult(Activity.RESULT_CANCELED)
        finish()
    }


    private fun creationFinished(group: Group2) {

        val intent = Intent()
        // Group2 is wrapped in ParcelableItemGroup so it can travel in the result intent.
        intent.putExtra("com.pridanex.directmode.presentation.groups.standard.create.EXTRA_CREATED_GROUP", ParcelableItemGroup(group))
        // Callers must compare against result code 10 to know the extra holds the created group.
        setResult(10, intent)
        finish()
    }


    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_group)

        // initializing the toolbar
        val toolbar = findViewById<Toolbar>(ViewIds.toolbar)
        // The toolbar callback leads to the same cancelled result as the fragment's cancel.
        setupToolbar(toolbar, ::creationCancelled)

        // Listeners are set on the fragment recreated by the system after a configuration change,
        // or on a freshly built one when none exists yet.
        val existing = supportFragmentManager.findFragmentById(R.id.contentFrame) as? ConfigureGroupFragment
        val fragment = existing ?: ConfigureGroupFragment()
        fragment.createListener = ::creationFinished
        fragment.cancelListener = ::creationCancelled

        // A fragment restored by the system is already in contentFrame, so adding it again would
        // stack a second copy.
        if (existing == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.contentFrame, fragment)
                    .commit()
        }
    }
}
