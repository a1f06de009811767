/*
 * Shows photos full screen in a ViewPager2 and closes the dialog when the user swipes past either
 * end. The factory methods store a URL list, an adjusted flag and a position in the arguments.
 * setupImages reads them back, hands them to the view model, and builds the pager when either of
 * its two LiveData streams fires: one shows a single bitmap from MenuUtils, the other shows the
 * URL list. The list is padded with a Unit page at each end, the start index is shifted by one,
 * and a page callback dismisses the dialog once scrolling settles on a padding page.
 */
package com.obnovo.menu.ui.galleryviewer.dialogfragment

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2

import com.obnovo.menu.databinding.DialogFragmentGalleryViewerBinding
import com.obnovo.menu.ui.base.dialogfragment.MenuBaseDialogFragment
import com.obnovo.menu.ui.galleryviewer.adapter.GalleryFragmentStateAdapter
import com.obnovo.menu.ui.galleryviewer.viewmodel.GalleryViewerViewModel
import com.obnovo.menu.ui.model.MenuUtils

class GalleryViewerDialogFragment : MenuBaseDialogFragment() {
    private val viewModel by viewModels<GalleryViewerViewModel>()
    /**
     * Assigned in onCreateView; reading it earlier throws.
     */
    lateinit var binding: DialogFragmentGalleryViewerBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = DialogFragmentGalleryViewerBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    fun initViews() {
        binding.ivClose.setOnClickListener {
            // requireDialog throws IllegalStateException if the fragment is not showing as a
            // dialog.
            requireDialog().dismiss()
        }
        setupImages()
    }

    fun setupImages() {
        val args = requireArguments()

        val isPhotoAdjusted = args.getBoolean("photo_adjusted", false)
        // The defaults apply when newInstance was given a null flag or position: false and -1.
        val currentPosition = args.getInt("photo_position", -1)
        // This is the index range of MenuUtils' list, not the photos themselves.
        val adjustedPhotos = MenuUtils.getMultiPhotoList().indices
        val photoFromWeb = args.getStringArrayList("photo_url_list")
        viewModel.setImageState(isPhotoAdjusted, currentPosition, adjustedPhotos, photoFromWeb)

        // Shows only the bitmap at currentPosition, as a one-page pager starting at index 0, so
        // currentPosition must be a valid index into MenuUtils' list here.
        viewModel.canShowAdjustedImage.observe(this) {
            val currentAdjustedImage = getAdjustedBitmapFromMenuUtils(currentPosition)
            setupPager(mutableListOf<Any>(currentAdjustedImage), 0)
        }
        viewModel.canShowImageFromWeb.observe(this) {
            // A null URL list means no pager is set up.
            photoFromWeb?.map { it as Any }?.toMutableList()?.let { setupPager(it, currentPosition) }
        }
    }

    fun getAdjustedBitmapFromMenuUtils(position: Int): Bitmap {
        return MenuUtils.getMultiPhotoList()[position].bitmap
    }

    /**
     * photos is padded in place. Example: for [a, b, c] with position 1, the list becomes [Unit,
     * a, b, c, Unit] and item 2 (b) is shown.
     */
    fun setupPager(photos: MutableList<Any>, currentImagePosition: Int) {
        binding.pagerOfPhotos.also {
            it.adapter = setupAdapterWithEmptyItems(photos)
            it.registerOnPageChangeCallback(
                getCallbackWithDismiss(
                    pager = it,
                    photos = photos
                )
            )
            // Keeps up to two pages loaded on each side of the current one.
            it.offscreenPageLimit = 2
            // Shift by one for the leading empty item
            it.setCurrentItem(currentImagePosition + 1, false)
        }
    }

    private fun setupAdapterWithEmptyItems(photos: MutableList<Any>): GalleryFragmentStateAdapter {
        val newList = getPhotosWithEmptyItems(photos)

        return GalleryFragmentStateAdapter(
            this,
            newList
        )
    }

    // Empty pages at both ends; swiping onto one dismisses the dialog
    fun getPhotosWithEmptyItems(photos: MutableList<Any>): MutableList<Any> {
        // The caller's list is changed and returned, not copied; for example, [a] becomes [Unit,
        // a, Unit].
        photos.apply {
            this.add(0, Unit)
            this.add(this.size, Unit)
        }

        return photos
    }

    fun getCallbackWithDismiss(pager: ViewPager2, photos: MutableList<Any>): ViewPager2.OnPageChangeCallback {
        return object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                // Acting only once scrolling is idle means that passing over a padding page during
                // a fling does not dismiss the dialog.
                if (state != ViewPager2.SCROLL_STATE_IDLE) return
                val photosCount = photos.size
                val currentPosition = pager.currentItem
                // Example: three photos padded to five pages put the padding pages at indexes 0
                // and 4.
                val isReachEndOfList = currentPosition == 0 || currentPosition == photosCount -1
                if (!isReachEndOfList) return

                // Unregistered after the current dispatch and before dismissing, so a later idle event cannot dismiss twice.
                pager.post {
                    pager.unregisterOnPageChangeCallback(this)
                    dismiss()
                }
            }
        }
    }

    override fun resizeDialog() {
        dialog?.window?.also {
            // The transparent background and MATCH_PARENT layout let the pager fill the whole
            // window.
            it.setBackgroundDrawableResource(android.R.color.transparent)
            it.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(
            photoUrl: String
        ): GalleryViewerDialogFragment {
            // A single URL that is not adjusted opens at index 0.
            return newInstance(photoUrl, false, null)
        }

        @JvmStatic
        fun newInstance(
            photoUrl: String,
            isPhotoAdjusted: Boolean,
            currentPosition: Int?
        ): GalleryViewerDialogFragment {
            val imageArrayList = arrayListOf<String>()
            imageArrayList.add(photoUrl)

            return newInstance(
                imageArrayList,
                isPhotoAdjusted,
                if (isPhotoAdjusted) currentPosition else 0
            )
        }

        fun newInstance(
            photoUrls: List<String>,
            isPhotoAdjusted: Boolean?,
            currentPosition: Int?
        ): GalleryViewerDialogFragment {

            return GalleryViewerDialogFragment().apply {
                arguments = Bundle().apply {
                    // The URLs are copied into an ArrayList because putStringArrayList accepts
                    // only an ArrayList.
                    putStringArrayList("photo_url_list", arrayListOf<String>().apply { addAll(photoUrls) })
                    // Null arguments are left out of the bundle, so setupImages falls back to its
                    // defaults of false and -1.
                    isPhotoAdjusted?.let { putBoolean("photo_adjusted", it) }
                    currentPosition?.let { putInt("photo_position", it) }
                }
            }
        }
    }
}
