/*
 * Shows the list of contact and group chats and hands user actions to ChatListPresenter, which is
 * built lazily and set to use this fragment as its view in onViewCreated, before it loads contact
 * chats and then group chats. The presenter sends results back through updateChatList, which
 * refills the ChatListAdapter and unchecks every row. Edit mode is the isEditing property, whose
 * changes EditModeObservable turns into checkbox, button or menu updates. Deletion reads the
 * checked rows from the adapter, maps each to an id through the presenter's inverseChatsMap and
 * deletes that contact's or group's messages from the repository. On the XP5S model the floating
 * button is hidden and number keys are sent to the search field.
 */
package com.pridanex.directmode.presentation.chat

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.pridanex.directmode.R
import com.pridanex.directmode.presentation.chat.conversation.ConversationActivity
import com.pridanex.directmode.presentation.common.dialog.search.ContactAndGroupSearchDialog
import com.pridanex.directmode.presentation.common.fragment.DMFragment
import device.state.DeviceModel2 as DeviceModel
import n.a.a.i.c.contact.Contact2 as Contact
import app.groups.Group2 as ItemGroup
import app.contact.model.ParcelableContact
import app.group.parcel.ParcelableItemGroup
import app.common.AppUtils.logDebug
import app.common.AppUtils.logInfo
import app.common.AppUtils.logWarning
import app.device.pridanex.PridanexPhoneManager
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

class ChatListFragment : DMFragment<ChatListPresenter>(), ChatListView {

    /**
     * Built on first access rather than at construction, so dataRepository, dmActivity.preferences
     * and phoneManager are read only when the presenter is first needed.
     */
    override val presenter: ChatListPresenter by lazy {
        ChatListPresenter(dataRepository, dmActivity.preferences, phoneManager)
    }

    /**
     * Holds the subscriptions to search-dialog selections made in onAttachFragment; onDestroyView
     * clears it, which disposes them so they do not outlive the view.
     */
    val viewCreatedSubs = CompositeDisposable()

    /**
     * Delegated to EditModeObservable, so every assignment, even of the value already held, runs
     * afterChange and refreshes the checkboxes and the button or menu.
     */
    override var isEditing: Boolean by EditModeObservable(false, this@ChatListFragment)

    private val searchListener = object : SearchView.OnQueryTextListener {
        // Returning false leaves submit handling to SearchView's default behaviour.
        override fun onQueryTextSubmit(query: String?) = false
        override fun onQueryTextChange(query: String?): Boolean {
            // The query is lowercased before it reaches the presenter, and a null query is passed
            // on as null; returning true marks the change as handled.
            presenter.searchQuery = query?.lowercase()
            return true
        }
    }

    override fun onBackPressed() = presenter.onBackPressed()

    /**
     * Only ContactAndGroupSearchDialog children are wired. Picking a contact or group opens its
     * conversation through the presenter's view, which is this fragment once onViewCreated has
     * run.
     */
    override fun onAttachFragment(child: Fragment) {
        super.onAttachFragment(child)
        if (child is ContactAndGroupSearchDialog) {
            child.contactSelection.subscribeBy(onSuccess = { contact ->
                logDebug("ChatListFragment", "new message - selected " + contact)
                presenter.view?.presentConversationForContact(contact)
            }).addTo(viewCreatedSubs)
            child.groupSelection.subscribeBy(onSuccess = { group ->
                logDebug("ChatListFragment", "new message - selected " + group)
                presenter.view?.presentConversationForGroup(group)
            }).addTo(viewCreatedSubs)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // The new-message icon is tinted each time the menu is prepared; context!! throws if the
        // fragment is not attached.
        menu.findItem(R.id.menu_create_new_message)?.run {
            val background = icon
            background.setTint(context!!.getColor(R.color.colorPrimary))
        }
        // Outside edit mode every item except delete-selected is visible; in edit mode only
        // delete-selected is, so the two sets never overlap.
        if (!isEditing) {
            (0 until menu.size()).map(menu::getItem).forEach {
                it.isVisible = it.itemId != R.id.action_delete_selected
            }
        } else {
            (0 until menu.size()).map(menu::getItem).forEach {
                it.isVisible = it.itemId == R.id.action_delete_selected
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) =
            inflater.inflate(R.menu.menu_chat_list, menu)

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.fragment_chat_list, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCreatedSubs.clear()
    }

    /**
     * Every branch returns false, so the menu event is never reported as consumed.
     */
    override fun onOptionsItemSelected(item: MenuItem) =
            when (item.itemId) {

                R.id.action_select_conversations -> {
                    // The presenter toggles edit mode; the isEditing setter then updates the
                    // adapter and the button or menu.
                    presenter.doToggleEditMode()
                    false
                }

                R.id.action_delete_selected -> {
                    presenter.view?.run {
                        logInfo("ChatListPresenter", "presenting deletion confirmation alert")
                        presentMessageDeletionConfirmationAlert()
                    }
                    false
                }

                R.id.menu_create_new_message -> {
                    presenter.view?.presentNewMessageAlert()
                    false
                }

                else -> false
            }

    /**
     * Only on the XP5S and only for keys 0 to 9: focus moves to the search field and the same
     * event is dispatched to it in a posted runnable, after focus has been requested, so a digit
     * starts a search. Such keys are consumed; all others, and all keys on other models, return
     * false.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (PridanexPhoneManager.detectModel() == DeviceModel.XP5S && keyCode in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9) {
            requireView().findViewById<SearchView>(R.id.search).run {
                requestFocus()
                post {
                    this@run.dispatchKeyEvent(event)
                }
            }
            true
        } else false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // On every model except the XP5S, the root layout is made focusable and takes focus when
        // the view is created.
        if (DeviceModel.XP5S != PridanexPhoneManager.detectModel()) {
            requireView().findViewById<ConstraintLayout>(R.id.rootLayout).apply {
                isFocusable = true
                isFocusableInTouchMode = true
                requestFocus()
            }
        }
        requireView().findViewById<SearchView>(R.id.search).setOnQueryTextListener(searchListener)
        // The adapter forwards taps and long presses to the presenter; this adapter instance is
        // later read back through the chatListAdapter getter.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).run {
            val manager = LinearLayoutManager(context)
            layoutManager = manager
            adapter = ChatListAdapter().apply {
                messageClickedCallback = { chat -> presenter.onChatClicked(chat) }
                messageLongClickCallback = { chat -> presenter.onChatLongClicked(chat) }
            }
        }
        // The button does two jobs: outside edit mode it opens the new-message dialog, and in edit
        // mode it asks for deletion confirmation.
        requireView().findViewById<FloatingActionButton>(R.id.newMessageButton).setOnClickListener {
            presenter.view?.apply {
                if (!isEditing) {
                    presentNewMessageAlert()
                } else {
                    presenter.view?.run {
                        logInfo("ChatListPresenter", "presenting deletion confirmation alert")
                        presentMessageDeletionConfirmationAlert()
                    }
                }
            }
        }
        // The view is set before the loads so that results the presenter pushes back through
        // updateChatList find a view to update.
        presenter.view = this@ChatListFragment
        setHideNewMessageButton(presenter.phoneManager.model == DeviceModel.XP5S)
        // Each load is timed separately in wall-clock milliseconds and both times are logged; only
        // the time spent inside each call is measured.
        val contactLoadStart = System.currentTimeMillis()
        presenter.loadContactChats()
        val contactLoadTime = System.currentTimeMillis() - contactLoadStart
        val groupLoadStart = System.currentTimeMillis()
        presenter.loadGroupChats()
        logInfo("ChatListPresenter", "contact load took $contactLoadTime ms, " +
                "group load took ${System.currentTimeMillis() - groupLoadStart} ms")
    }

    override fun presentFatalAlert(message: String) {

    }

    override fun presentPttOverlay() {

    }

    /**
     * The Intent is started through activity runOnUiThread, so callers on any thread can use this;
     * if the fragment has no activity, nothing happens. Contacts and groups use separate extra
     * keys.
     */
    override fun presentConversationForContact(contact: Contact) {
        activity?.runOnUiThread {
            startActivity(Intent(activity!!, ConversationActivity::class.java).apply {
                putExtra("com.pridanex.directmode.presentation.chat.conversation.contact",
                        ParcelableContact(contact))
            })
        }
    }

    override fun presentConversationForGroup(group: ItemGroup) {
        activity?.runOnUiThread {
            startActivity(Intent(activity!!, ConversationActivity::class.java).apply {
                putExtra("com.pridanex.directmode.presentation.chat.conversation.group",
                        ParcelableItemGroup(group))
            })
        }
    }

    override fun dismissPttOverlay() {

    }

    override fun finish() {

    }

    override fun presentToast(message: String) {

    }

    override fun presentMessageDeletionConfirmationAlert() {
        runOnUiThread {
            // Only rows whose check state is true are collected. With none checked, only a log
            // line is written. With 3 checked, the plural text for 3 fills the confirmation
            // format.
            val checked = chatListAdapter.checkStates.filter { it.value }.keys.toList()
            if (checked.isEmpty()) {
                logDebug("ChatListFragment", "not showing deletion confirmation alert, " +
                        "nothing selected")
            } else {
                logDebug("ChatListFragment", "showing deletion confirmation alert " +
                        "(${checked.size} selected)")
                context?.let { context ->
                    val chatCountPlural = context.resources.getQuantityString(R.plurals.chat_counts,
                            checked.size, checked.size)
                    val confirmationMessage = context.getString(R.string.fmt_chat_deletion_confirmation,
                            chatCountPlural)
                    AlertDialog.Builder(context).apply {
                        setTitle(context.getString(R.string.title_confirm_deletion))
                        setMessage(confirmationMessage)
                        setPositiveButton(context.getString(R.string.action_delete)) { dialog, _ ->
                            dialog.cancel()
                            checked.forEach {
                                presenter.run {
                                    // a chat without a known id ends the whole deletion
                                    (inverseChatsMap[it] ?: return@setPositiveButton).run {
                                        // Each id is tried as a contact first and only tried as a
                                        // group when no contact matches; if neither matches, a
                                        // warning is logged and the loop continues.
                                        val contact = repository.getContact(this)
                                        if (contact != null) {
                                            logDebug("ChatListPresenter", "deleting messages for $contact")
                                            repository.deleteContactMessages(contact, false)
                                        } else {
                                            val group = repository.getGroup(this)
                                            if (group != null) {
                                                logInfo("ChatListPresenter", "deleting messages for $group")
                                                repository.deleteGroupMessages(group, false)
                                            } else {
                                                logWarning("ChatListPresenter",
                                                        "couldn't find a contact or group matching $this?")
                                            }
                                        }
                                    }
                                }
                            }
                            // This line is reached only when every checked chat had an id in
                            // inverseChatsMap; otherwise edit mode stays on.
                            presenter.view?.isEditing = false
                        }
                        setNegativeButton(context.getString(R.string.action_cancel)) { dialog, _ -> dialog.cancel() }
                    }.show()
                }
            }
        }
    }

    override fun presentNewMessageAlert() {
        activity?.runOnUiThread {
            // Shown with childFragmentManager, so onAttachFragment receives the dialog and
            // subscribes to its selections.
            ContactAndGroupSearchDialog.newInstance(R.mipmap.chat, R.string.title_new_message)
                    .show(childFragmentManager, "new_msg_dialog")
        }
    }

    /**
     * Replaces the adapter's chats and resets every check state to false, so any selection is lost
     * on each refresh.
     */
    override fun updateChatList(chats: List<Chat>) {
        activity?.runOnUiThread {
            chatListAdapter.run {
                this.chats.clear()
                this.chats.addAll(chats)
                checkStates.clear()
                chats.forEach {
                    checkStates[it] = false
                }
                notifyDataSetChanged()
            }
        }
    }

    override fun setHideNewMessageButton(value: Boolean) {
        activity?.runOnUiThread {
            requireView().findViewById<FloatingActionButton>(R.id.newMessageButton).run {
                // true uses GONE, which removes the button from layout, rather than only hiding
                // it.
                visibility = if (value) View.GONE else View.VISIBLE
            }
        }
    }

    /**
     * Looked up from the view on every access; requireView throws IllegalStateException if the
     * view no longer exists.
     */
    private val chatListAdapter: ChatListAdapter
        get() = (requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter as ChatListAdapter)
}
