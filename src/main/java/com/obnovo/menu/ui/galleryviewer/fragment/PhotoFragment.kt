/*
 * Shows one gallery photo taken from the fragment's argument bundle. newInstance puts a String
 * under the URL key or a Bitmap under the bitmap key, and any other type leaves the bundle empty.
 * Once the view is inflated, onViewCreated calls setupPhoto, which reads both keys back and passes
 * one to the image view.
 */
package com.obnovo.menu.ui.galleryviewer.fragment

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.obnovo.menu.databinding.FragmentPhotoInGalleryBinding

class PhotoFragment : Fragment() {

    /**
     * Set in onCreateView; reading it before then throws.
     */
    lateinit var binding : FragmentPhotoInGalleryBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentPhotoInGalleryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupPhoto()
    }

    fun setupPhoto() {
        // Throws if the fragment has no arguments bundle.
        val bundle = requireArguments()
        val bitmapForPhoto: Bitmap? = bundle.getParcelable("PHOTO_BITMAP")
        val photoUrl = bundle.getString("PHOTO_URL")
        // A passed bitmap takes precedence over the URL
        binding.ivPhoto.loadImage(bitmapForPhoto ?: photoUrl)
    }

    companion object {
        fun newInstance(data: Any?): PhotoFragment {
            val fragment = PhotoFragment()
            val args = Bundle()
            // Only one key is set per instance, so setupPhoto gets either a bitmap or a URL, or
            // neither.
            when (data) {
                is String -> {
                    args.putString("PHOTO_URL", data)
                }
                is Bitmap -> {
                    args.putParcelable("PHOTO_BITMAP", data)
                }
            }
            fragment.arguments = args
            return fragment
        }
    }
}
