package unnamed

import android.content.Context
import android.graphics.BitmapFactory
import android.widget.ImageView
import com.garrilix.feed.R
import java.net.URL
import kotlin.concurrent.thread

/** Loads an image url into an ImageView off the main thread; a placeholder when it can't. */
object ImageLoadHelper {
    /** The url already shown is not fetched again (it is kept in the view's tag). */
    fun loadImage(context: Context, url: String, imageView: ImageView) {
        if (imageView.tag == url) return
        thread {
            val bitmap = runCatching {
                URL(url).openConnection().apply { connectTimeout = 5000; readTimeout = 5000 }
                    .getInputStream().use { BitmapFactory.decodeStream(it) }
            }.getOrNull()
            ThreadHelper.runOnUiThread {
                if (bitmap != null) imageView.apply { setImageBitmap(bitmap); tag = url } else imageView.setImageResource(R.mipmap.ic_head_default)
            }
        }
    }
}
