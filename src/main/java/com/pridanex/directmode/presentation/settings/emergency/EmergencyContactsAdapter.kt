/*
 * Binds emergency contacts to list rows showing order, name and number. The activity fills `items`
 * directly and notifies the adapter. A tap on a row emits that row's contact on `clickSubject`,
 * which the activity forwards to the presenter.
 */
package com.pridanex.directmode.presentation.settings.emergency

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pridanex.directmode.R
import n.a.a.i.c.contact.Contact2 as DMContact
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.rv_dmcontact_emergency.view.*

class EmergencyContactsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // The activity changes this list directly; the adapter keeps no copy of its own.
    val items = mutableListOf<DMContact>()
    // A `PublishSubject` replays nothing, so a click reaches only subscribers present when it
    // happens.
    val clickSubject = PublishSubject.create<DMContact>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return EmergencyContactVH(
            LayoutInflater.from(parent.context).inflate(R.layout.rv_dmcontact_emergency, parent, false)
        )
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        with(holder as EmergencyContactVH) {
            val contact = items[position]
            with(contact) {
                itemView.apply {
                    priorityText.text = emergencyOrder.toString()
                    nameText.text = name
                    detailsText.apply {
                        // An empty number hides the details line with GONE, so it takes no space.
                        visibility = if (msisdn.isEmpty()) View.GONE else View.VISIBLE
                        text = msisdn
                    }
                    // The listener is set again on every bind, so a recycled row emits the contact
                    // bound now, not an earlier one.
                    setOnClickListener {
                        clickSubject.onNext(contact)
                    }
                }
            }
        }
    }
}
