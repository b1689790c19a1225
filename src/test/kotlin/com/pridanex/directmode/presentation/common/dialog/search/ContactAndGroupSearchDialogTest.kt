package com.pridanex.directmode.presentation.common.dialog.search

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import app.contacts.sync.RealmDMDataRepository
import com.pridanex.directmode.R
import n.a.a.i.c.contact.Contact2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ContactAndGroupSearchDialogTest {

    @Test
    fun theQueryFiltersContactsAndGroupsAndThePickedContactIsHandedOn() {
        val repository = RealmDMDataRepository()
        repository.addContacts(listOf(Contact2("Ann Quorra", "+19998887766"), Contact2("Bob Zeller", "+19997776655")))
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val dialog = ContactAndGroupSearchDialog.newInstance()
        val picked = dialog.contactSelection.test()
        dialog.show(activity.supportFragmentManager, "search")
        shadowOf(Looper.getMainLooper()).idle()

        val list = dialog.requireDialog().requireViewById<RecyclerView>(R.id.recyclerView)
        val results = (list.adapter as DMSearchResultsAdapter).results
        // the contacts first, then the channel/code groups of the default groups mode
        val contacts = results.takeWhile { it.type == DMSearchResult.Type.CONTACT }.map { it.title }
        assertTrue(contacts.containsAll(listOf("Ann Quorra", "Bob Zeller")))
        assertTrue(results.size > contacts.size && results.drop(contacts.size).all { it.type == DMSearchResult.Type.GROUP })

        // a word of the name, or a part of the number
        dialog.requireDialog().requireViewById<SearchView>(R.id.searchView).setQuery("ZELL", false)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(DMSearchResult("Bob Zeller", "+19997776655", Contact2("Bob Zeller", "+19997776655").id,
            DMSearchResult.Type.CONTACT)), results)
        dialog.requireDialog().requireViewById<SearchView>(R.id.searchView).setQuery("9988877", false)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Ann Quorra"), results.map { it.title })

        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        picked.assertValue { it.name == "Ann Quorra" && it.msisdn == "+19998887766" }
        assertFalse(dialog.dialog?.isShowing ?: false)
        repository.dispose()
    }
}
