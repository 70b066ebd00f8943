package unnamed

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import com.garrilix.common.bean.UpdateInfoBean
import com.garrilix.feed.ui.dialog.Update1DialogFragment

/** Shows the update dialog: OK opens the download url, close dismisses. */
class AppUpdateHelper {
    fun showUpdateDialog(fragment: Fragment, info: UpdateInfoBean) {
        // A dialog that the recreated page restored has lost its data and listener: it gets them again.
        val dialog = fragment.childFragmentManager.fragments.filterIsInstance<Update1DialogFragment>().firstOrNull()
            ?: Update1DialogFragment.newInstance()
        dialog.setListener(object : Update1Listener {
            override fun onOkClick() {
                fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(info.url ?: "")))
            }

            override fun onCloseClick() = dialog.dismissSafely()
        })
        dialog.showWithInfo(fragment.childFragmentManager, "update", info)
    }
}
