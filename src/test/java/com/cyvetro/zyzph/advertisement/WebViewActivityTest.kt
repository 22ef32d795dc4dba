/*
 * Robolectric tests of the launch screen. They cover its toolbar, WebView settings and start page,
 * page alerts and console logging, the token-driven avatar fetch against a MockWebServer, and the
 * link that books a chat and opens the chat screen. setUp points ApiConfig at the server through
 * the api.base property, signs the chat client out and empties the service conversation. This is
 * needed because the client and its conversations are process-wide singletons that would otherwise
 * carry state from one test to the next.
 */
package com.cyvetro.zyzph.advertisement

import android.os.Looper
import android.view.ViewGroup
import android.webkit.*
import android.widget.*

import com.cyvetro.zyzph.R
import com.cyvetro.zyzph.chat.MyChatActivity
import com.cyvetro.zyzph.launchApp
import com.cyvetro.zyzph.utils.SaveUtil
import com.hyphenate.chat.*
import com.hyphenate.helpdesk.model.AgentInfo

import java.util.concurrent.TimeUnit.SECONDS

import okhttp3.mockwebserver.*

import org.json.JSONObject
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@Suppress("DEPRECATION")
@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {
    private val server = MockWebServer()
    private val number = "YOUR_SERVICE_IM_NUMBER"
    /**
     * Taken once per test instance, but the list lives in the singleton chat manager, so setUp
     * must clear it.
     */
    private val conversation = ChatClient.getInstance().chatManager().getConversation(number)

    @Before
    fun setUp() {
        // Set before any launch, so that ApiConfig sends requests to this test's server.
        System.setProperty("api.base", server.url("/").toString())
        ChatClient.getInstance().isLoggedInBefore = false
        conversation.clear()
    }

    @After
    fun tearDown() = server.shutdown()

    private fun WebViewActivity.webView() = findViewById<WebView>(R.id.myWebView)

    /**
     * Replays a link tap through the client the activity installed; true means the activity took
     * over the URL, false means the WebView loads it itself.
     */
    private fun WebViewActivity.tap(url: String) = shadowOf(webView()).webViewClient.shouldOverrideUrlLoading(webView(), url)

    /**
     * Counts the log lines under the tag "test" that begin with prefix.
     */
    private fun logged(prefix: String) = ShadowLog.getLogsForTag("test").count { it.msg.startsWith(prefix) }

    /** Launches the app with a token stored and waits for both user-detail answers. */
    private fun launchWithToken(): WebViewActivity {
        // commit writes synchronously, so the token is in place before the activity reads it at
        // launch.
        RuntimeEnvironment.getApplication().getSharedPreferences(SaveUtil.PREFERENCES, 0)
            .edit().putString(SaveUtil.TOKEN, "token-1").commit()
        val activity = launchApp()
        // Waits up to ten seconds for two outcome lines, either success or error, because the
        // tests expect two user-detail answers per launch. The callbacks are posted to the main
        // looper, so each pass sleeps briefly and then idles that looper to run them; past the
        // deadline the helper returns anyway and the later assertions fail.
        val end = System.currentTimeMillis() + 10_000
        while (logged("用户详情 data:") + logged("用户详情 meg:") < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return activity
    }

    private fun openChat(activity: WebViewActivity): MyChatActivity {
        // The activity must handle the chat link itself instead of loading it.
        assertTrue(activity.tap("https://file.chatrestore.example/%E5%BE%AE%E4%BF%A1"))
        // Takes the intent the tap passed to startActivity; null here makes the next lines fail.
        val intent = shadowOf(activity).nextStartedActivity
        // Checks that the manifest declares an activity for this intent before building the screen
        // by hand.
        assertNotNull(activity.packageManager.resolveActivity(intent, 0))
        // Built from the same intent, so the chat screen reads the title, number and nick flag the
        // activity put into it.
        return Robolectric.buildActivity(MyChatActivity::class.java, intent).setup().get()
    }

    @Test
    fun startShowsToolbarAndStartPageWithoutTokenRequest() {
        val activity = launchApp()
        assertEquals("聊天记录恢复", activity.findViewById<TextView>(R.id.toolbar_title).text.toString())
        assertEquals("https://file.chatrestore.example/ym/index.html", shadowOf(activity.webView()).lastLoadedUrl)
        with(activity.webView().settings) {
            // Each group is asserted as one expression, so a failure does not name the setting;
            // split the group to find it.
            assertTrue(domStorageEnabled && useWideViewPort && loadWithOverviewMode && javaScriptEnabled)
            assertTrue(javaScriptCanOpenWindowsAutomatically && loadsImagesAutomatically)
            assertFalse(supportZoom() || builtInZoomControls || displayZoomControls)
            assertFalse(allowFileAccess || mediaPlaybackRequiresUserGesture)
            assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, cacheMode)
            assertEquals("utf-8", defaultTextEncodingName)
        }
        // No token is stored here, so no user-detail JSON line may be logged.
        assertEquals(0, logged("用户详情 json"))
    }

    @Test
    fun backButtonClosesScreen() {
        val activity = launchApp()
        activity.findViewById<ImageButton>(R.id.toolbar_left_image_back).performClick()
        // isFinishing becomes true once finish() is called, before the activity is destroyed.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun pageAlertsAreShownAndLoggedAndConsoleIsLogged() {
        val webView = launchApp().webView()
        val client = shadowOf(webView).webChromeClient
        // false leaves the alert to the WebView, which shows it.
        assertFalse(client.onJsAlert(webView, "https://file.chatrestore.example/", "saved", null))
        // true means the activity consumed the console message.
        assertTrue(client.onConsoleMessage(ConsoleMessage("loaded", "index.js", 3, ConsoleMessage.MessageLevel.LOG)))
        val logs = ShadowLog.getLogsForTag("WebViewActivity").map { it.msg }
        assertTrue(logs.contains("onJsAlert: +++++++++++++saved"))
        // Only the prefix is checked, because the rest of the console line is not pinned down
        // here.
        assertTrue(logs.any { it.startsWith("onConsoleMessage: ") })
    }

    @Test
    fun storedTokenFetchesAvatar() {
        // Two identical answers, one for each user-detail request the launch makes.
        repeat(2) { server.enqueue(MockResponse().setBody("""{"code":0,"data":{"avatar":"https://img.example/me.png"}}""")) }
        assertEquals("https://img.example/me.png", launchWithToken().imgStr)
        val request = server.takeRequest()
        assertEquals("POST /user/detail HTTP/1.1", request.requestLine)
        // The request body is a JSON object whose token field holds the stored value.
        assertEquals("token-1", JSONObject(request.body.readUtf8()).getString("token"))
    }

    @Test
    fun responseWithoutDataAndServerErrorLeaveAvatar() {
        // The first answer is a 2xx JSON object without data, and the second is a 500 whose body
        // does carry an avatar; neither may set imgStr, so it stays empty.
        server.enqueue(MockResponse().setBody("""{"code":1,"msg":"no user"}"""))
        server.enqueue(MockResponse().setResponseCode(500).setBody("""{"data":{"avatar":"x"}}"""))
        assertEquals("", launchWithToken().imgStr)
        // Only one error line is expected: only the 500 fails in OkHttpUtils, while the first
        // answer still reaches onSuccess even though it lacks data.
        assertEquals(1, logged("用户详情 meg:"))
    }

    @Test
    fun signedInLinkSendsBookingAndOpensChat() {
        // Signed in, so the tap books the chat before opening it.
        ChatClient.getInstance().isLoggedInBefore = true
        assertEquals("微信", openChat(launchApp()).actionBar!!.title)
        // The booking must be exactly one sent text in the service conversation that setUp
        // emptied.
        assertEquals("预约微信", conversation.single().text)
        assertEquals(Message.Direct.SEND, conversation.single().direct())
    }

    @Test
    fun signedOutLinkDoesNothingAndOtherHostsLoad() {
        val activity = launchApp()
        // Signed out, the activity still claims the chat link but neither sends a message nor
        // starts a screen.
        assertTrue(activity.tap("https://file.chatrestore.example/%E5%BE%AE%E4%BF%A1"))
        assertTrue(conversation.isEmpty())
        assertNull(shadowOf(activity).nextStartedActivity)
        // Links on other hosts return false, so the WebView loads them itself.
        assertFalse(activity.tap("https://other.example/page.html"))
    }

    @Test
    fun chatRowsShowNicksAndAvatars() {
        ChatClient.getInstance().isLoggedInBefore = true
        // An agent message whose avatar URL has no scheme; the expected request for /agent.png
        // checks that the activity turns it into a URL it can load.
        conversation += Message(Message.Direct.RECEIVE, number, "", "您好", AgentInfo("小王", "//127.0.0.1:${server.port}/agent.png"))
        // A received message without agent info, which must fall back to the service number as its
        // nick and to the default avatar.
        conversation += Message(Message.Direct.RECEIVE, number, "", "请稍等")
        val activity = launchApp()
        // The user's own avatar URL, which the test expects to be requested once the chat opens.
        activity.imgStr = server.url("/me.png").toString()
        // Walks from the content view to the ScrollView and then to the vertical list of rows;
        // with the nick flag on, each row holds the avatar at index 0 and the nick at index 1.
        val rows = (openChat(activity).findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup
        fun cell(row: Int, index: Int) = (rows.getChildAt(row) as ViewGroup).getChildAt(index)
        assertEquals("小王", (cell(0, 1) as TextView).text.toString())
        assertEquals(number, (cell(1, 1) as TextView).text.toString())
        // createdFromResId shows that the drawable came from the default avatar resource and not
        // from a download.
        assertEquals(R.drawable.hd_default_avatar, shadowOf((cell(1, 0) as ImageView).drawable).createdFromResId)
        // Both images must be fetched, in either order, within ten seconds each; a timeout gives
        // null and the !! fails.
        assertEquals(setOf("/agent.png", "/me.png"), List(2) { server.takeRequest(10, SECONDS)!!.path }.toSet())
    }
}
