/*
 * Base for RecyclerView adapters that open a tapped photo in the gallery viewer dialog. Video
 * entries are dropped from the list, and the tapped position is realigned so the gallery opens on
 * the same item. Subclasses must assign fragmentManager before calling showPhotosWithoutVideo.
 */
package com.obnovo.menu.ui.mainwall

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.obnovo.menu.ui.galleryviewer.dialogfragment.GalleryViewerDialogFragment
import com.obnovo.menu.ui.navigationdrawer.Wallinfo

abstract class BasePhotosRecyclerAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    /**
     * Must be set before showPhotosWithoutVideo runs, because reading an unset lateinit property
     * throws.
     */
    lateinit var fragmentManager : FragmentManager

    // Shows the photos without the videos; the clicked index is shifted by the videos before it.
    @JvmOverloads
    fun showPhotosWithoutVideo(
            wallinfos: List<Wallinfo>, clickedIndex: Int = 0) {

        var index = clickedIndex
        val nonVideoList = wallinfos.filterIndexed { i, e ->
            if (!e.boolVideo) {
                true
            } else {
                // Each video before the click lowers the index. For example, clicking 3 in [video,
                // photo, video, photo] gives 1, which is that photo's place in the filtered list.
                if (clickedIndex > i) index--
                false
            }
        }

        GalleryViewerDialogFragment.newInstance(ArrayList(nonVideoList.map { it.get_photo_uri() }), false, index)
                .show(fragmentManager, "Pop Up Photo")
    }

    companion object
}
