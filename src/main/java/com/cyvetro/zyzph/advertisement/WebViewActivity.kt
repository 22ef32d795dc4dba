/*
 * Shows a web page in a WebView and, when that page navigates to a link under a fixed host, opens
 * a customer-service chat titled with the rest of that link. initView sets up the toolbar and the
 * WebView, attaches the clients and loads urls. start and initData both call getUserDetail, which
 * fetches the user's avatar into imgStr. goUser registers an avatar and nickname provider, sends
 * an opening text message and launches MyChatActivity. The provider reads imgStr each time a row
 * is drawn and is cleared in onDestroy.
 */
package com.cyvetro.zyzph.advertisement

import android.annotation.SuppressLint
import android.text.TextUtils
import android.util.Log
import android.webkit.ConsoleMessage
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toolbar

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.cyvetro.zyzph.R
import com.cyvetro.zyzph.base.BaseActivity
import com.cyvetro.zyzph.bean.UserDetailBean
import com.cyvetro.zyzph.chat.MyChatActivity
import com.cyvetro.zyzph.constant.ApiConfig
import com.cyvetro.zyzph.utils.Logger
import com.cyvetro.zyzph.utils.OkHttpUtils
import com.cyvetro.zyzph.utils.SaveUtil
import com.cyvetro.zyzph.utils.isNotNull
import com.cyvetro.zyzph.utils.click
import com.cyvetro.zyzph.utils.URLEncodeing
import com.google.gson.Gson
import com.hyphenate.chat.ChatClient
import com.hyphenate.chat.Message
import com.hyphenate.helpdesk.easeui.UIProvider
import com.hyphenate.helpdesk.easeui.util.IntentBuilder
import com.hyphenate.helpdesk.model.MessageHelper

import org.json.JSONObject

@Suppress("DEPRECATION")
class WebViewActivity : BaseActivity() {
    /**
     * Page loaded at the end of initView; its host prefix is the same one shouldOverrideUrlLoading
     * intercepts.
     */
    var urls = "https://file.chatrestore.example/ym/index.html"
    /**
     * Visitor avatar URL, written by getUserDetail's success callback and read whenever a sent
     * message row is drawn.
     */
    var imgStr: String = ""

    /**
     * Clients are attached before loadUrl runs, so the first page's navigations already go through
     * them.
     */
    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        setTop("聊天记录恢复")
        findViewById<ImageButton>(R.id.toolbar_left_image_back)?.setImageDrawable(ContextCompat.getDrawable(this@WebViewActivity, R.drawable.black_back2))
        findViewById<Toolbar>(R.id.toolbar)?.setBackgroundColor(ContextCompat.getColor(this@WebViewActivity, R.color.white))
        findViewById<TextView>(R.id.toolbar_title).setTextColor(ContextCompat.getColor(this@WebViewActivity, R.color.black))
        // Closes the activity outright instead of stepping back through the page's history.
        findViewById<ImageButton>(R.id.toolbar_left_image_back).click {
            finish()
        }
        val webSettings = findViewById<WebView>(R.id.myWebView).settings
        webSettings.domStorageEnabled = true // 打开本地缓存提供JS调用
        webSettings.useWideViewPort = true // 设置此属性，可任意比例缩放。大视图模式
        webSettings.loadWithOverviewMode = true // 和setUseWideViewPort(true)一起解决网页自适应问题
        webSettings.setSupportZoom(false) // 是否使用缩放功能
        webSettings.builtInZoomControls = false // 隐藏原生自带缩放控件
        webSettings.displayZoomControls = false // 隐藏原生自带缩放控件
        // A cached copy is used whenever one exists, even if stale; the network is used only when
        // nothing is cached.
        webSettings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK // 有缓存时优先使用缓存
        webSettings.allowFileAccess = false // 禁用文件
        //允许JS打开窗口
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        //图片自动加载
        webSettings.loadsImagesAutomatically = true
        //文本编码
        webSettings.defaultTextEncodingName = "utf-8"
        webSettings.javaScriptCanOpenWindowsAutomatically = true //支持通过JS打开新窗口
        //javaScriptEnabled
        webSettings.javaScriptEnabled = true
        webSettings.setAppCacheEnabled(true)
        webSettings.mediaPlaybackRequiresUserGesture = false

        findViewById<WebView>(R.id.myWebView).webChromeClient = object : WebChromeClient() {}
        findViewById<WebView>(R.id.myWebView).webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                url: String?
            ): Boolean {
                // Matching uses contains and replace removes every occurrence of the prefix, so
                // ".../ym/page" becomes "ym/page" before decoding. Returning true stops the
                // WebView from loading the link; any other URL falls through to the default, which
                // lets the WebView load it.
                return if (url!!.contains("https://file.chatrestore.example/")) {
                    Logger.d(TAG, "shouldOverrideUrlLoading: +++++++++++$url")
                    val replace = url.replace("https://file.chatrestore.example/", "")
                    Logger.d(TAG, "shouldOverrideUrlLoading: +++++++++++$replace")
                    val toURLDecoder = URLEncodeing.toURLDecoder(replace)
                    Logger.d(TAG, "shouldOverrideUrlLoading: +++++++++++$toURLDecoder")
                    goUser(toURLDecoder)
                    true
                } else {
                    super.shouldOverrideUrlLoading(view, url)
                }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
            }
        }
        // The client set here replaces the empty one assigned above; alerts are logged and then
        // handled by the default dialog behaviour.
        findViewById<WebView>(R.id.myWebView).webChromeClient = object : WebChromeClient() {
            override fun onJsAlert(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
            ): Boolean {
                Log.e(TAG, "onJsAlert: +++++++++++++$view")
                Log.e(TAG, "onJsAlert: +++++++++++++$url")
                Log.e(TAG, "onJsAlert: +++++++++++++$message")
                Log.e(TAG, "onJsAlert: +++++++++++++$result")
                return super.onJsAlert(view, url, message, result)
            }

            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                Log.e(TAG, "onConsoleMessage: ++++++++++++++$consoleMessage")
                // Returning true marks the console message as handled, so only this log line
                // records it.
                return true
            }
        }
        findViewById<WebView>(R.id.myWebView).loadUrl(urls)
    }

    /**
     * start and initData both call getUserDetail, so each call issues its own request and the last
     * response to arrive sets imgStr.
     */
    override fun start() {
        getUserDetail()
    }


    /**
     * Does nothing unless the chat client reports an earlier login. Otherwise it registers the
     * profile provider, builds the chat intent titled with str, sends the opening message and then
     * starts the chat screen.
     */
    fun goUser(str: String) {
        if (ChatClient.getInstance().isLoggedInBefore) {
            // Called for each message row with a context, the message, the avatar ImageView (user)
            // and the nickname TextView.
            UIProvider.getInstance().setUserProfileProvider { context, message, user, textView ->

                // 头像显示逻辑
                if (message.direct() == Message.Direct.RECEIVE) {
                    // 默认显示坐席昵称, 如果使用的是技能组可以显示技能组
                    val agentInfo = MessageHelper.getAgentInfo(message)
                    val officialAccount = message.officialAccount

                    // The sender id is shown first and is overwritten only by a non-empty agent
                    // nickname.
                    textView?.text = message.from()
                    if (agentInfo != null && !TextUtils.isEmpty(agentInfo.nickname)) {
                        textView?.text = agentInfo.nickname
                    }

                    if (user != null) {

                        //设置默认头像
                        user.setImageResource(R.drawable.hd_default_avatar)

                        //如果是官方帐号
                        var officialAvatar: String
                        // The official-account image goes in first, so the agent avatar loaded
                        // later into the same view replaces it when both exist.
                        if (officialAccount != null && !TextUtils.isEmpty(officialAccount.img)) {
                            officialAvatar = officialAccount.img
                            if (!TextUtils.isEmpty(officialAvatar)) {
                                if (!officialAvatar.startsWith("http")) {
                                    officialAvatar = "http:$officialAvatar"
                                }
                                Glide.with(context).load(officialAvatar)
                                    .apply(
                                        RequestOptions.placeholderOf(R.drawable.hd_default_avatar)
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    )
                                    .into(user)
                            }
                        }
                        // With no agent avatar, the row keeps the official image or the default
                        // drawable.
                        if (agentInfo == null || TextUtils.isEmpty(agentInfo.avatar)) {
                            return@setUserProfileProvider
                        }
                        var agentAvatar = agentInfo.avatar
                        if (!TextUtils.isEmpty(agentAvatar)) {
                            if (!agentAvatar.startsWith("http")) {
                                agentAvatar = "http:$agentAvatar"
                            }
                            // Agent avatars are circle-cropped, while official-account images are
                            // not.
                            Glide.with(context).load(agentAvatar)
                                .apply(
                                    RequestOptions.placeholderOf(R.drawable.hd_default_avatar)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL).circleCrop()
                                ).into(user)
                            return@setUserProfileProvider
                        }
                    }
                } else {
                    // 访客显示自己的头像
                    Glide.with(context).load(imgStr)
                        // 防止叠图
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.hd_default_avatar).into(user!!)
                }
            }

            val intent = IntentBuilder(this@WebViewActivity)
                .setTargetClass(MyChatActivity::class.java) //设置技能组id，若设置该项，则转入人工服务时，根据该id转入对应技能组
                .setServiceIMNumber("YOUR_SERVICE_IM_NUMBER") //设置会话界面title，不传则为默认值，为技能组名称或 坐席昵称
                .setTitleName(str) //设置会话界面是否显示用户头像和nick, 默认显示
                .setShowUserNick(true)
                .build()
            // The text "预约" plus the title is sent before the chat screen opens.
            val oaMessage = Message.createTxtSendMessage(
                "预约$str", "YOUR_SERVICE_IM_NUMBER"
            )
            ChatClient.getInstance().chatManager().sendMessage(oaMessage)
            startActivity(intent)
        }
    }


    /**
     * Runs only when a token is saved and posts it as {"token": ...}. A success with null data
     * leaves imgStr as it was. Errors are only logged.
     */
    fun getUserDetail() {
        if (isNotNull(SaveUtil.getToken())) {
            val token = JSONObject()
            token.put("token", SaveUtil.getToken())
            Logger.d("test", "用户详情 json")
            OkHttpUtils.getInstance().postJson(
                ApiConfig.requestUserDetail,
                token.toString(),
                object : OkHttpUtils.HttpCallBack {

                    @SuppressLint("SetTextI18n")
                    override fun onSuccess(data: JSONObject) {
                        Logger.d("test", "用户详情 data:$data")
                        val userDetailBean =
                            Gson().fromJson(data.toString(), UserDetailBean::class.java)
                        if (userDetailBean.data == null) {
                            return
                        } else {
                            val avatar = userDetailBean.data.avatar
                            imgStr = avatar
                        }
                    }

                    override fun onError(meg: String?) {
                        Logger.d("test", "用户详情 meg:$meg")
                    }
                })
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_web_view
    }

    override fun initData() {
        getUserDetail()
    }

    override fun onDestroy() {
        // Clearing the provider stops the chat UI from calling back into a lambda that holds this
        // activity and its imgStr.
        UIProvider.getInstance().setUserProfileProvider(null)
        super.onDestroy()
    }


}
