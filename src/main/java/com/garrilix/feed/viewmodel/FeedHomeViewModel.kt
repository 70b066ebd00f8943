/*
 * Loads the home screen data into mainResult, moving it through loading to success or error. Both
 * loading and error keep the last loaded data. It also sends the new-user guide request and
 * ignores the answer.
 */
package com.garrilix.feed.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrilix.common.bean.DDHLMainModel
import com.garrilix.common.network.ApiClient
import com.garrilix.common.network.Resource
import kotlinx.coroutines.launch

class FeedHomeViewModel : ViewModel() {
    /** The home data; loading and error keep the last data. */
    val mainResult = MutableLiveData<Resource<DDHLMainModel.Result>>()
    val userName = MutableLiveData<String>()
    val userMoney = MutableLiveData<String>()
    val showKefu = MutableLiveData<Boolean>()

    fun getMainData() {
        // Captured before the call, so an error restores the data as it was when this load
        // started.
        val last = mainResult.value?.data
        mainResult.value = Resource.loading(last)
        viewModelScope.launch {
            mainResult.value = ApiClient.call("/api/home/main", emptyMap(), DDHLMainModel.Result::class.java)
                .fold({ Resource.success(it) }, { Resource.error(it.message, last) })
        }
    }

    /**
     * Neither success nor failure is handled, so nothing in the view model changes either way.
     */
    fun requestNewUserGuide() {
        viewModelScope.launch {
            ApiClient.call("/api/home/new_user_guide", emptyMap(), Any::class.java)
        }
    }
}
