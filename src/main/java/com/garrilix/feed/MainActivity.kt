package com.garrilix.feed

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.garrilix.feed.ui.fragment.FeedHomeFragment

/** The app's start: shows the feed home. */
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, FeedHomeFragment()).commit()
        }
    }
}
