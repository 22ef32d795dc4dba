/*
 * Base screen that fixes the setup order for subclasses: onCreate applies layoutId() before
 * initView() and initData(), and start() runs on every onStart, so it runs again each time the
 * screen returns to view.
 */
package com.cyvetro.zyzph.base

import android.app.Activity
import android.os.Bundle
import android.widget.TextView

import com.cyvetro.zyzph.R

abstract class BaseActivity : Activity() {
    val TAG: String = javaClass.simpleName

    abstract fun layoutId(): Int

    abstract fun initView()

    abstract fun initData()

    abstract fun start()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId())
        initView()
        initData()
    }

    override fun onStart() {
        super.onStart()
        start()
    }

    /**
     * The current layout must contain toolbar_title, or the lookup gives null and setting the text
     * throws.
     */
    fun setTop(title: String) {
        findViewById<TextView>(R.id.toolbar_title).text = title
    }
}
