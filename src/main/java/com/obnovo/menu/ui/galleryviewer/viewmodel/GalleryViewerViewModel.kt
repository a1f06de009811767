package com.obnovo.menu.ui.galleryviewer.viewmodel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlin.ranges.IntRange

class GalleryViewerViewModel : ViewModel() {
    private var isAdjustedImage = MutableLiveData<Boolean>()

    val canShowAdjustedImage = MediatorLiveData<Boolean>()
    val canShowImageFromWeb = MediatorLiveData<Boolean>()

    /**
     * Each call replaces the source on both mediators. They only ever post true, never reset to
     * false, and the values arrive later on the main thread.
     */
    fun setImageState(isAdjustImage: Boolean, pagePosition: Int, photoRange: IntRange, imageUrls: List<String>?) {
        isAdjustedImage.postValue(isAdjustImage)

        canShowAdjustedImage.removeSource(isAdjustedImage)
        canShowAdjustedImage.addSource(isAdjustedImage) { flag ->
            val isCurrentPageWithAdjustedImage = pagePosition in photoRange
            // True only when the image is adjusted and the page lies in photoRange, e.g. page 2 in
            // 0..4.
            if (flag && isCurrentPageWithAdjustedImage) canShowAdjustedImage.postValue(true)
        }

        canShowImageFromWeb.removeSource(isAdjustedImage)
        canShowImageFromWeb.addSource(isAdjustedImage) { flag ->
            if (!flag && imageUrls != null && imageUrls.isNotEmpty()) canShowImageFromWeb.postValue(true)
        }
    }
}
