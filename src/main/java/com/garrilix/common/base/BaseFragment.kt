package com.garrilix.common.base

import androidx.fragment.app.Fragment

/** A plain page with status-bar and visibility hooks: onVisible on resume, onInvisible on pause. */
abstract class BaseFragment : Fragment() {
    open fun initImmersionBar() {}

    open fun onVisible() {}

    open fun onInvisible() {}

    override fun onResume() {
        super.onResume()
        onVisible()
    }

    override fun onPause() {
        super.onPause()
        onInvisible()
    }
}
