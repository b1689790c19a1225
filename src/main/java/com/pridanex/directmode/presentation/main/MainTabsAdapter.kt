/*
 * Keeps an ordered, mutable list of tab fragments paired with string tags and serves it to a view
 * pager. add and remove change the list and then call notifyDataSetChanged, so the pager asks
 * again for count, ids and positions.
 */
package com.pridanex.directmode.presentation.main

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter
import app.common.AppUtils

class MainTabsAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    private val fragments: MutableList<Pair<Fragment, String>> = mutableListOf()

    /**
     * A negative position appends. Otherwise the pair is inserted at that position and later tabs
     * shift right, and a position past the end throws.
     */
    fun add(fragment: Fragment, tag: String, position: Int) {
        if (position < 0) {
            AppUtils.logDebug(TAG, "adding '$tag' at end")
            fragments.add(Pair(fragment, tag))
        } else {
            AppUtils.logDebug(TAG, "adding '$tag' at $position")
            fragments.add(position, Pair(fragment, tag))
        }
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position].first
    }

    override fun getItemId(position: Int): Long {
        // The id comes from the tag, so a tab keeps its id when other tabs are inserted before it.
        return fragments[position].second.hashCode().toLong()
    }

    override fun getItemPosition(`object`: Any): Int {
        // Fragments are matched by identity. A fragment that is no longer listed gets
        // POSITION_NONE, which tells the pager to drop it.
        val index = fragments.indexOfFirst { it.first === `object` }
        return if (index >= 0) index else PagerAdapter.POSITION_NONE
    }

    // A fragment the manager still holds under the same id is reattached instead of the listed one,
    // so the list takes the instance the pager shows.
    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        super.instantiateItem(container, position).also { fragments[position] = Pair(it as Fragment, fragments[position].second) }

    fun remove(tag: String) {
        // Every pair with this tag is removed, and the pager is notified only when at least one
        // matched.
        if (fragments.removeIf { f -> f.second == tag }) {
            AppUtils.logDebug(TAG, "removed '$tag'")
            notifyDataSetChanged()
        }
    }

    companion object {

        const val TAG: String = "MainTabsAdapter"

    }
}
