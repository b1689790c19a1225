/*
 * Shows regions in an alert dialog and reports the tapped one through the presenter's
 * SingleSubject. The regions arrive as a parcelable array under EXTRA_REGIONS in the fragment
 * arguments. onCreateDialog fills the adapter, wires the click handler and registers this fragment
 * as the presenter's view, which the handler then uses to close the dialog. The toast and overlay
 * callbacks do nothing here.
 */
package com.pridanex.directmode.presentation.maps

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pridanex.directmode.R
import app.map.parcel.ParcelableMapRegion as ParcelDMRegion

class RegionSelectDialog : DialogFragment(), RegionSelectDialogView {

    /**
     * Created on first access, so whoever reads selectionSubject from outside gets the same
     * instance the click handler publishes to.
     */
    val presenter by lazy { RegionSelectDialogPresenter() }

    override fun cancelDialog() {
        dialog!!.cancel()
    }

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = context!!

        val dialogBuilder = AlertDialog.Builder(context)

        val dialogView = LayoutInflater.from(context)
            .inflate(R.layout.dialog_maps_region_select, null)

        val recyclerView = dialogView.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        val adapter = DMRegionsAdapter()

        // With no arguments or no array the list is empty; each element is cast to
        // ParcelableMapRegion, so any other parcelable type throws.
        val parcels = arguments?.getParcelableArray(EXTRA_REGIONS) ?: emptyArray()
        val regions = parcels.map { it as ParcelDMRegion }

        adapter.regions.clear()
        adapter.regions.addAll(regions)
        adapter.notifyDataSetChanged()

        // A SingleSubject keeps only its first value, so a second tap before the dialog closes
        // does not change the reported region.
        adapter.onItemClickListener = {
            presenter.selectionSubject.onSuccess(it)
            presenter.view?.cancelDialog()
        }

        recyclerView.adapter = adapter

        presenter.view = this

        dialogBuilder
            .setView(dialogView)
        val dialog = dialogBuilder.create()

        dialog.window?.setWindowAnimations(R.style.Animation_DialogVerticalSlide)

        return dialog
    }

    override fun finish() {
        TODO("not implemented")
    }

    override fun presentFatalAlert(message: String) {
        TODO("not implemented")
    }

    override fun presentToast(message: String) {
        // no-op
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun presentPttOverlay() {
        // no-op
    }

    override fun dismissPttOverlay() {
        // no-op
    }

    companion object {
        private const val EXTRA_REGIONS = "com.pridanex.directmode.presentation.maps.EXTRA_REGIONS"
    }
}
