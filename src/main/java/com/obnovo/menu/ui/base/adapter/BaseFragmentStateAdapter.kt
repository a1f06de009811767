/*
 * Feeds a ViewPager2 from a fixed list of ready-made fragments: the page count is the list size,
 * and page n returns the list's n-th instance.
 */
package com.obnovo.menu.ui.base.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class BaseFragmentStateAdapter(
    parent: Fragment,
    private val children: List<Fragment>
): FragmentStateAdapter(parent) {

    override fun getItemCount(): Int {
        return children.count()
    }

    override fun createFragment(position: Int): Fragment {
        return children[position]
    }

}
