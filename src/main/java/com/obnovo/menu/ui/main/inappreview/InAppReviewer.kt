/*
 * Drives the Play in-app review prompt. start waits a random delay and then flags the view model
 * to show the review. On release builds, the launch method requests review info, launches the flow
 * and stores a timestamp when the flow completes.
 */
package com.obnovo.menu.ui.main.inappreview

import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import com.obnovo.menu.data.prefs.AppPreferencesHelper
import com.obnovo.menu.ui.main.viewmodel.MainPageViewModel
import com.obnovo.menu.utils.MenuUtil
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.tasks.Task

class InAppReviewer(private val viewModel: MainPageViewModel) {

    /**
     * Picked once per instance, from 50 to 150 seconds, for example 90000 ms.
     */
    private var durationTime: Long = (50000..150000).random().toLong()

    fun start() {
        Handler().postDelayed({
            viewModel.enablePlayStoreReview()
        }, durationTime)
    }

    fun launchReviewFlowAndKeepCurrentTimeByActivity(activity: AppCompatActivity) {
        if (!MenuUtil.isReleaseBuild()) return

        val reviewManager = ReviewManagerFactory.create(activity)
        val request: Task<ReviewInfo> = reviewManager.requestReviewFlow()
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val reviewInfo: ReviewInfo = task.result
                val flow = reviewManager.launchReviewFlow(activity, reviewInfo)
                // The time is kept whether or not the flow succeeded, and a failed info request
                // saves nothing.
                flow.addOnCompleteListener { _ ->
                    keepCurrentTime()
                }
            }
        }
    }

    fun keepCurrentTime() {
        val now = viewModel.now
        AppPreferencesHelper.prefRecentInAppReviewTime = now
    }
}
