package com.example.camera

import android.app.Activity
import android.os.Bundle
import android.view.View

/** The guide shown over the accessibility settings; a tap closes it. */
class AccessibilitySelectActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_ime)
        findViewById<View>(R.id.blankView).setOnClickListener { onBackPressed() }
    }
}
