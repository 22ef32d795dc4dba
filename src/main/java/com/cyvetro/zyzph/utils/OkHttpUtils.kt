/*
 * Shared HTTP helper: postJson sends a JSON body by POST on OkHttp's background threads and
 * reports the outcome through HttpCallBack on the main thread. The single instance from
 * getInstance holds one client and one main-looper Handler, so every call shares them. Each call
 * ends in exactly one of onSuccess or onError.
 */
package com.cyvetro.zyzph.utils

import android.os.Handler
import android.os.Looper

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

import org.json.JSONObject

class OkHttpUtils private constructor() {
    private val client = OkHttpClient()
    private val mainHandler = Handler(Looper.getMainLooper())

    /** Called on the main thread. */
    interface HttpCallBack {
        fun onSuccess(data: JSONObject)

        fun onError(meg: String?)
    }

    fun postJson(url: String, json: String, callBack: HttpCallBack) {
        val body = json.toRequestBody("application/json; charset=utf-8".toMediaType())
        client.newCall(Request.Builder().url(url).post(body).build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                mainHandler.post { callBack.onError(e.message) }
            }

            override fun onResponse(call: Call, response: Response) {
                val text = response.use { it.body!!.string() }
                // A body that is not a JSON object gives null here rather than an exception, so it
                // ends in onError.
                val data = runCatching { JSONObject(text) }.getOrNull()
                mainHandler.post {
                    // onSuccess needs both a 2xx status and a parsed object; for example, a 500
                    // whose body is valid JSON still calls onError with "500" followed by the body
                    // text.
                    if (response.isSuccessful && data != null) callBack.onSuccess(data) else callBack.onError("${response.code} $text")
                }
            }
        })
    }

    companion object {
        private val instance = OkHttpUtils()

        fun getInstance(): OkHttpUtils = instance
    }
}
