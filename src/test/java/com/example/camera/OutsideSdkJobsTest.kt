package com.example.camera

import com.bytedance.ads.convert.BDConvert
import com.bytedance.ads.convert.event.ConvertReportHelper
import com.huawei.hms.jos.JosApps
import com.huawei.hms.support.account.request.AccountAuthParams
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OutsideSdkJobsTest {
    private val sides = Sides()

    @Test
    fun initBDConvertNeedsAnActivity() {
        assertEquals(false, sides.keyboard("initBDConvert").value)
        assertEquals(true, sides.app("initBDConvert").value)
        assertTrue(BDConvert.initialised)
    }

    @Test
    fun postConvertEventReportsWithDefaults() {
        ConvertReportHelper.events.clear()
        val purchase = mapOf("contentName" to "pro", "currencyAmount" to 30)
        assertEquals(true, sides.app("postConvertEvent", mapOf("eventName" to "Purchase", "eventParams" to purchase)).value)
        assertEquals(true, sides.app("postConvertEvent", mapOf("eventName" to "Register", "eventParams" to mapOf<String, Any>())).value)
        val custom = mapOf("eventName" to "level", "eventValue" to "3")
        assertEquals(true, sides.app("postConvertEvent", mapOf("eventName" to "Custom", "eventParams" to custom)).value)
        assertEquals(false, sides.app("postConvertEvent", mapOf("eventName" to "Register")).value)
        assertEquals(false, sides.app("postConvertEvent", mapOf("eventName" to "Other", "eventParams" to custom)).value)
        assertEquals(
            listOf(
                "purchase" to mapOf(
                    "content_type" to "vip", "content_name" to "pro", "content_id" to "000", "content_num" to 1,
                    "payment_channel" to "1", "currency" to "¥", "is_success" to true, "currency_amount" to 30
                ),
                "register" to mapOf("method" to "phone_no", "is_success" to false),
                "game_addiction" to mapOf("level" to "3")
            ),
            ConvertReportHelper.events
        )
    }

    @Test
    fun checkUpdateShowsADialogOnlyForAnOfferedUpdate() {
        JosApps.shownDialog = null
        JosApps.offeredUpdate = null
        assertEquals(true, sides.app("checkUpdate").value)
        assertSame(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM, JosApps.initParams!!.authParams)
        assertNull(JosApps.shownDialog)
        JosApps.offeredUpdate = ApkUpgradeInfo()
        sides.app("checkUpdate")
        assertSame(JosApps.offeredUpdate, JosApps.shownDialog)
    }
}
