/*
 * Fetches the app config on a first launch only, parses the one JSON reply into three global
 * holders, then puts the feed home fragment into the activity's content area.
 */
package com.garrilix.feed

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.garrilix.common.bean.ConfigBean
import com.garrilix.common.network.ApiClient
import com.garrilix.feed.ui.fragment.FeedHomeFragment
import com.google.gson.JsonObject
import kotlinx.coroutines.launch
import unnamed.AgreementConfig
import unnamed.AppConfigHolder

/** The app's start: loads the app's switches from the server, then shows the feed home (with the defaults if that fails). */
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Not run on a restore, when the fragment manager brings the home fragment back itself.
        if (savedInstanceState == null) lifecycleScope.launch {
            ApiClient.call("/api/app/config", emptyMap(), JsonObject::class.java).onSuccess {
                AppConfigHolder.configBean = ApiClient.gson.fromJson(it, ConfigBean::class.java)
                AppConfigHolder.config = ApiClient.gson.fromJson(it, AppConfigHolder.Config::class.java)
                AgreementConfig.instance = ApiClient.gson.fromJson(it, AgreementConfig::class.java)
            }
            // Reached after a failed call too; commitAllowingStateLoss lets the commit go through
            // even if the activity saved its state while the request was pending.
            supportFragmentManager.beginTransaction().replace(android.R.id.content, FeedHomeFragment()).commitAllowingStateLoss()
        }
    }
}
