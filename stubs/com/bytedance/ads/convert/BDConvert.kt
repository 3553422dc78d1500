// Stand-in for the ad-conversion SDK's entry point (an ad service, not rebuilt here): it keeps that it was initialised.
package com.bytedance.ads.convert

import android.app.Activity
import android.content.Context

object BDConvert {
    var initialised = false
        private set

    fun init(context: Context, activity: Activity) { initialised = true }
}
