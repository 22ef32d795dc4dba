/*
 * Starts the app under Robolectric the way the launcher would and prints what its first screen
 * shows. launchApp resolves the manifest's launcher activity, builds it with the launch intent and
 * drives it to the resumed state; the other tests use it too.
 */
package com.cyvetro.zyzph

import android.app.Activity
import android.webkit.WebView
import android.widget.TextView

import com.cyvetro.zyzph.advertisement.WebViewActivity

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts the app as Android does, through the manifest's launcher intent. */
fun launchApp(): WebViewActivity {
    val context = RuntimeEnvironment.getApplication()
    // The !! fails at once if the manifest declares no launcher activity.
    val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
    @Suppress("UNCHECKED_CAST")
    val activityClass = Class.forName(intent.component!!.className) as Class<Activity>
    // The cast throws if the launcher activity is not a WebViewActivity, which every caller
    // depends on.
    return Robolectric.buildActivity(activityClass, intent).setup().get() as WebViewActivity
}

/** The start example, not a test: `mvn -q test -Dtest=StartApp`. */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val activity = launchApp()
        // Prints the toolbar title, then the last URL handed to the WebView.
        println(activity.findViewById<TextView>(R.id.toolbar_title).text)
        println(shadowOf(activity.findViewById<WebView>(R.id.myWebView)).lastLoadedUrl)
    }
}
