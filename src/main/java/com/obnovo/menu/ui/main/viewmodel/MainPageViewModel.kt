/*
 * Holds the main page's state for the review prompt, update checks and explore searches. The check
 * methods compare a stored timestamp with now through TimeUntilNowUtil and post the result, and
 * the one-shot signals are wrapped in Event and exposed read-only.
 */
package com.obnovo.menu.ui.main.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.obnovo.menu.model.explore.SearchContent
import com.obnovo.menu.utils.TimeUntilNowUtil
import com.obnovo.menu.utils.livedata.Event

class MainPageViewModel: ViewModel() {

    val canStartPlayReview = MutableLiveData<Boolean>()
    val canShowPlayReview = MutableLiveData<Boolean>()
    private var _canCheckUpdate = MutableLiveData<Event<Boolean>>()
    private var _keywordForSearch = MutableLiveData<Event<SearchContent>>()
    private var _showUpdateEvent = MutableLiveData<Event<Pair<String, String>>>()
    /**
     * Captured once when the view model is created, so InAppReviewer saves this creation time, not
     * the moment the review ends.
     */
    val now = TimeUntilNowUtil.getTimestampOfNowInMilli()

    val showUpdateEvent: LiveData<Event<Pair<String,String>>>
        get() = _showUpdateEvent

    val canCheckUpdate: LiveData<Event<Boolean>>
        get() = _canCheckUpdate

    val keywordForSearch: LiveData<Event<SearchContent>>
        get() = _keywordForSearch

    fun checkRecentInAppReviewTimeToStartReviewFlow(timestamp: Long) {
        val isEqualOrOverThreeMonths = TimeUntilNowUtil.isEqualOrMoreThenMonths(timestamp, 3)
        // Posts false as well as true.
        canStartPlayReview.postValue(isEqualOrOverThreeMonths)
    }

    fun enablePlayStoreReview() {
        canShowPlayReview.postValue(true)
    }

    fun checkTimeToCheckUpdateAfterOneDay(timestamp: Long) {
        val isOverOneDay = TimeUntilNowUtil.isNextDaysOrAbove(timestamp, 1)
        // Under a day, nothing is posted and canCheckUpdate keeps its previous value.
        if (isOverOneDay) {
            _canCheckUpdate.postValue(Event(true))
        }
    }

    fun showUpdate(title: String?, message: String?) {
        // Uses value, not postValue, so this must run on the main thread. A null title or message
        // becomes an empty string.
        _showUpdateEvent.value = Event(
            Pair(
                title ?: "",
                message ?: ""
            )
        )
    }

    fun executeSearchInExploreByContent(searchContent: SearchContent) {
        _keywordForSearch.postValue(Event(searchContent))
    }

}
