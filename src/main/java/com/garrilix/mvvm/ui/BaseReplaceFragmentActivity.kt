package com.garrilix.mvvm.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

/**
 * One activity that shows any page: the fragment's class and arguments travel in the intent and
 * the fragment fills the activity's content.
 */
class BaseReplaceFragmentActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val fragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, intent.getStringExtra(EXTRA_FRAGMENT)!!)
            fragment.arguments = intent.getBundleExtra(EXTRA_ARGUMENTS)
            supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commit()
        }
    }

    companion object {
        const val EXTRA_FRAGMENT = "fragment"
        const val EXTRA_ARGUMENTS = "arguments"

        /** Opens the fragment's page; with a launcher the page's result comes back through it. */
        @JvmStatic
        fun start(fragment: Fragment, activity: Activity?, launcher: ActivityResultLauncher<Intent>?) {
            val context = activity ?: return
            val intent = Intent(context, BaseReplaceFragmentActivity::class.java)
                .putExtra(EXTRA_FRAGMENT, fragment.javaClass.name)
                .putExtra(EXTRA_ARGUMENTS, fragment.arguments)
            if (launcher != null) launcher.launch(intent) else context.startActivity(intent)
        }
    }
}
