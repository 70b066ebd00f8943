/*
 * Fills the about page with the app name string and the version name prefixed with "V", such as
 * "V1.2.0".
 */
package com.garrilix.feed.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.garrilix.feed.R
import unnamed.AppUtils

/** About page: the app's name and version. */
class ToolAboutUsFragment : Fragment(R.layout.fragment_tool_about_us) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.tv_app_name).setText(R.string.app_name)
        // A failed version lookup returns "", which leaves just "V".
        view.findViewById<TextView>(R.id.tv_version).text = "V" + AppUtils.getAppVersionName()
    }
}
