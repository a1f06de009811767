/*
 * Gives a ViewPager2 one PhotoFragment per element of photos, built from the element at that
 * position; a null list yields zero pages.
 */
package com.obnovo.menu.ui.galleryviewer.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.obnovo.menu.ui.galleryviewer.fragment.PhotoFragment

class GalleryFragmentStateAdapter(
    fragment: Fragment,
    private val photos: List<Any>?
) : FragmentStateAdapter(fragment) {
    override fun getItemCount(): Int {
        return photos?.size ?: 0
    }

    override fun createFragment(position: Int): Fragment {
        return PhotoFragment.newInstance(photos?.get(position))
    }
}
