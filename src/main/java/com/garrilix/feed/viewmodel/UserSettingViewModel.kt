/*
 * Loads the settings list and checks for an app update. Each request runs in the view model's
 * scope and stores its answer in its own LiveData. A failed request shows a toast and leaves the
 * LiveData as it was.
 */
package com.garrilix.feed.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrilix.common.bean.UpdateInfoBean
import com.garrilix.common.bean.UserSettingModel
import com.garrilix.common.network.ApiClient
import com.garrilix.common.helper.ToastHelper
import kotlinx.coroutines.launch

class UserSettingViewModel : ViewModel() {
    val aboutList = MutableLiveData<UserSettingModel.Result>()

    /** The server's answer to an update check: null when no newer version exists. */
    val updateInfo = MutableLiveData<UpdateInfoBean?>()

    fun loadSettings() {
        viewModelScope.launch {
            ApiClient.call("/api/setting/list", emptyMap(), UserSettingModel.Result::class.java)
                .onSuccess { aboutList.value = it }
                .onFailure { ToastHelper.showToast(it.message) }
        }
    }

    /**
     * Sends the current version as the "version" parameter, and the answer goes to updateInfo.
     */
    fun requestUpdate(versionCode: String) {
        viewModelScope.launch {
            ApiClient.call("/api/app/update", mapOf("version" to versionCode), UpdateInfoBean::class.java)
                .onSuccess { updateInfo.value = it }
                .onFailure { ToastHelper.showToast(it.message) }
        }
    }
}
