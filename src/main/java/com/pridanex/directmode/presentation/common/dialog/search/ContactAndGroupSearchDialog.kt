/*
 * Shows a searchable list of contacts and groups and reports the item the user picks through an
 * RxJava Single. onCreateDialog builds the layout, routes each query change to the presenter's
 * searchQuerySubject, and wires list taps to resolve the tapped result through the shared
 * repository. It then gives the presenter the requested data mode and a reference back to this
 * dialog. onResume starts loading for that mode, and the presenter pushes matches back through
 * updateResultsList. A tap ends in dismissWithContactSelection or dismissWithGroupSelection, which
 * complete the matching subject and cancel the dialog.
 */
package com.pridanex.directmode.presentation.common.dialog.search

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.util.TypedValue
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pridanex.directmode.R
import device.state.DeviceModel2
import n.a.a.i.c.contact.Contact2
import app.groups.Group2
import app.preferences.android.AndroidDMPreferences
import com.pridanex.directmode.frameworks.android.extensions.calculatePixelSize
import app.common.AppUtils.logDebug
import com.pridanex.directmode.frameworks.android.extensions.dpToPx
import app.common.AppUtils.logInfo
import com.pridanex.directmode.frameworks.android.extensions.onXP5s
import app.contacts.sync.RealmDMDataRepository
import app.device.pridanex.PridanexPhoneManager
import common.android.ui.views.inflateLayout
import io.reactivex.Single
import io.reactivex.subjects.SingleSubject

class ContactAndGroupSearchDialog :
    DialogFragment(),
    SearchView.OnQueryTextListener,
    ContactAndGroupSearchDialogView {

    /**
     * One lazily created repository is shared by the presenter and the tap handler. The properties
     * below that read context!! throw if they are first read before the fragment is attached.
     */
    private val repository by lazy { RealmDMDataRepository() }
    private val phoneManager by lazy { PridanexPhoneManager(context!!) }
    private val preferences by lazy { AndroidDMPreferences(context!!) }
    private val presenter by lazy { ContactAndGroupSearchDialogPresenter(repository, preferences) }

    /**
     * A SingleSubject completes once; a later onSuccess is ignored, so each subject reports at
     * most one selection.
     */
    private val contactSelectionSubject by lazy { SingleSubject.create<Contact2>() }

    private val groupSelectionSubject by lazy { SingleSubject.create<Group2>() }

    companion object {
        /**
         * The options go into the arguments Bundle so they are kept if the fragment is recreated.
         * The data mode is stored by its enum name and parsed back in onCreateDialog.
         */
        fun newInstance(
            @DrawableRes titleIcon: Int = R.mipmap.contacts,
            @StringRes title: Int = R.string.title_search_contacts_and_groups,
            dataMode: ContactAndGroupSearchDialogView.DataMode = ContactAndGroupSearchDialogView.DataMode.ALL
        ): ContactAndGroupSearchDialog {
            val dialog = ContactAndGroupSearchDialog()
            dialog.arguments = Bundle()
            dialog.arguments?.apply {
                putInt(ARG_TITLE_ICON, titleIcon)
                putInt(ARG_TITLE, title)
                putString(ARG_DATA_MODE, dataMode.name)
            }
            return dialog
        }

        private const val ARG_TITLE_ICON = "com.pridanex.directmode.presentation.common.dialog.search.ARG_TITLE_ICON"
        private const val ARG_TITLE = "com.pridanex.directmode.presentation.common.dialog.search.ARG_TITLE"
        private const val ARG_DATA_MODE =
            "com.pridanex.directmode.presentation.common.dialog.search.ARG_DATA_MODE"
    }

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        logDebug("ContactAndGroupSearchDialog", "onCreateDialog()")

        val view = context!!.inflateLayout(R.layout.dialog_contact_and_group_search)

        view.findViewById<TextView>(R.id.titleText).apply {
            // The icon and title below fall back to their defaults when the fragment has no
            // arguments.
            val iconId = arguments?.getInt(ARG_TITLE_ICON)
                ?: R.mipmap.contacts

            setCompoundDrawablesWithIntrinsicBounds(
                this@ContactAndGroupSearchDialog.context!!.getDrawable(iconId)!!,
                null,
                null,
                null
            )

            val titleId = arguments?.getInt(
                ARG_TITLE
            ) ?: R.string.title_search_contacts_and_groups

            text = this@ContactAndGroupSearchDialog.context!!.getString(titleId)
        }

        view.findViewById<SearchView>(R.id.searchView).apply {
            setOnQueryTextListener(this@ContactAndGroupSearchDialog)

            // On this model the search field's text is shrunk to 12sp.
            if (phoneManager.onXP5s) {
                findViewById<AutoCompleteTextView>(R.id.search_src_text)?.setTextSize(
                    TypedValue.COMPLEX_UNIT_SP,
                    12f
                )
            }
        }

        view.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(context)

            adapter = DMSearchResultsAdapter().apply {
                // The full record is looked up by result id. If the repository returns null, a
                // minimal Contact2 is built from the title and details, or a Group2 from the id
                // and title. The call goes through the presenter's view, so nothing happens until
                // the presenter has been linked to this dialog.
                onItemClickListener = { result ->
                    presenter.apply {
                        when (result.type) {
                            DMSearchResult.Type.CONTACT -> this.view?.dismissWithContactSelection(
                                repository.getContact(result.id) ?: Contact2(result.title, result.details)
                            )

                            DMSearchResult.Type.GROUP -> this.view?.dismissWithGroupSelection(
                                repository.getGroup(result.id) ?: Group2(
                                    result.id,
                                    result.title
                                )
                            )
                        }
                    }
                }
            }

            // The results list gets a fixed height on XP5S devices
            if (DeviceModel2.XP5S == PridanexPhoneManager.detectModel()) {
                // The height is 180 dp converted to pixels and passed through calculatePixelSize.
                // Assigning layoutParams again makes the list take the new height.
                layoutParams = layoutParams.apply {
                    height = 180f
                        .dpToPx(context)
                        .calculatePixelSize()
                }
            }
        }

        presenter.apply {
            // The stored name is parsed back into the enum, so "GROUPS_ONLY" gives GROUPS_ONLY. A
            // missing name gives ALL, and an unknown name makes valueOf throw, which is also
            // caught as ALL.
            dataMode = try {
                ContactAndGroupSearchDialogView.DataMode.valueOf(arguments?.getString(
                    ARG_DATA_MODE) ?: ContactAndGroupSearchDialogView.DataMode.ALL.name)
            } catch (e: Throwable) {
                ContactAndGroupSearchDialogView.DataMode.ALL
            }

            // Linking the presenter back here lets its results and selections reach
            // updateResultsList and the dismiss methods.
            this.view = this@ContactAndGroupSearchDialog
        }

        return AlertDialog.Builder(context!!)
            .setView(view)
            .create()
            .apply {
                window?.setWindowAnimations(R.style.Animation_DialogVerticalSlide)
            }
    }

    override fun onDestroyView() {
        logDebug("ContactAndGroupSearchDialog", "onDestroyView()")

        super.onDestroyView()

        // Teardown runs after the superclass has destroyed the view. It clears the presenter's
        // pending stubs and disposes the shared repository.
        presenter.apply {
            viewCreatedStubs.clear()
            repository.dispose()
        }
    }

    override fun onPause() {
        logDebug("ContactAndGroupSearchDialog", "onPause()")

        super.onPause()
    }

    /**
     * Returning false leaves submit to the SearchView's default handling; searching is driven by
     * text changes only.
     */
    override fun onQueryTextSubmit(p0: String?): Boolean {
        return false
    }

    override fun onQueryTextChange(query: String?): Boolean {
        // Queries are lowercased and null becomes empty, so "Anna" is sent as "anna".
        presenter.searchQuerySubject.onNext(query?.lowercase() ?: "")
        return true
    }

    override fun onResume() {
        logDebug("ContactAndGroupSearchDialog", "onResume()")

        super.onResume()

        // Loading runs on every resume, not just the first, so the data mode chosen in
        // onCreateDialog decides each reload.
        presenter.apply {
            when (dataMode) {
                ContactAndGroupSearchDialogView.DataMode.ALL -> {
                    logInfo("ContactAndGroupSearchDialogPresenter", "loading contacts and groups...")
                    loadAll()
                }
                ContactAndGroupSearchDialogView.DataMode.CONTACTS_ONLY -> {
                    logInfo("ContactAndGroupSearchDialogPresenter", "loading contacts only...")
                    loadContactsOnly()
                }
                ContactAndGroupSearchDialogView.DataMode.GROUPS_ONLY -> {
                    logInfo("ContactAndGroupSearchDialogPresenter", "loading groups only...")
                    loadGroupsOnly()
                }
            }
        }
    }

    override fun onStart() {
        logDebug("ContactAndGroupSearchDialog", "onStart()")

        super.onStart()
    }

    override fun updateResultsList(list: List<DMSearchResult>) {
        // The adapter's list is replaced in place and a full refresh is signalled. The dialog!!
        // call requires the dialog to exist when the presenter calls this.
        dialog!!.findViewById<RecyclerView>(R.id.recyclerView).apply {
            (adapter as DMSearchResultsAdapter).results.let {
                it.clear()
                it.addAll(list)
            }

            adapter?.notifyDataSetChanged()
        }
    }

    override fun dismissWithContactSelection(contact: Contact2) {
        // The selection is emitted before the dialog is cancelled, so subscribers receive it
        // first. Cancelling by other means leaves both subjects without a value.
        contactSelectionSubject.onSuccess(contact)
        dialog?.cancel()
    }

    override fun dismissWithGroupSelection(group: Group2) {
        groupSelectionSubject.onSuccess(group)
        dialog?.cancel()
    }

    /**
     * Exposed as Single so callers can subscribe to the selection but cannot emit one.
     */
    val contactSelection: Single<Contact2> get() = contactSelectionSubject

    val groupSelection: Single<Group2> get() = groupSelectionSubject
}
