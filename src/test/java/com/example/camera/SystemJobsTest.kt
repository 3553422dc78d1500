package com.example.camera

import android.Manifest
import android.app.AppOpsManager
import android.app.Notification
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Process
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SystemJobsTest {
    private val sides = Sides()
    private val resolver = sides.app.contentResolver

    private fun started(): Intent = shadowOf(sides.app).nextStartedActivity

    @Test
    fun requestPermissionAnswersWithTheGrant() {
        val granted = sides.app("requestPermission")
        val activity = Robolectric.buildActivity(PermissionActivity::class.java, started()).setup().get()
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).lastRequestedPermission.requestedPermissions.single())
        assertFalse(granted.answered)
        activity.onRequestPermissionsResult(1, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(true, granted.value)
        assertTrue(activity.isFinishing)

        val denied = sides.keyboard("requestPermission")
        val intent = started()
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        Robolectric.buildActivity(PermissionActivity::class.java, intent).setup().get()
            .onRequestPermissionsResult(1, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(false, denied.value)
    }

    @Test
    fun cleanNotificationCancelsThroughTheConnectedListener() {
        val listener = Robolectric.buildService(NotificationService::class.java).create().get()
        listener.onListenerConnected()
        shadowOf(listener).addActiveNotification("com.a", 1, Notification())
        assertEquals(true, sides.app("cleanNotification").value)
        assertEquals(0, listener.activeNotifications.size)
        listener.onListenerDisconnected()
        shadowOf(listener).addActiveNotification("com.a", 2, Notification())
        assertEquals(true, sides.app("cleanNotification").value)
        assertEquals(1, listener.activeNotifications.size)
    }

    @Test
    fun checkCleanNotificationOpensSettingsWhenNotEnabled() {
        assertEquals(false, sides.app("checkCleanNotification").value)
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, started().action)
        Settings.Secure.putString(resolver, "enabled_notification_listeners", "com.example.camera/.NotificationService")
        assertEquals(true, sides.app("checkCleanNotification").value)
    }

    @Test
    fun accessibilityGuideAndStatus() {
        assertEquals(true, sides.app("openAccessibilitySettings").value)
        val guide = Robolectric.buildActivity(AccessibilitySelectActivity::class.java, started()).setup().get()
        assertEquals("android.settings.ACCESSIBILITY_SETTINGS", started().action)
        guide.findViewById<View>(R.id.blankView).performClick()
        assertTrue(guide.isFinishing)

        assertEquals(false, sides.app("checkAccessibilityStatus").value)
        val service = "com.example.camera/com.example.camera.KeyboardAccessibilityService"
        Settings.Secure.putString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, service)
        assertEquals(true, sides.app("checkAccessibilityStatus").value)
    }

    @Test
    fun powerSavingNeedsTheWriteSettingsPermission() {
        assertEquals(true, sides.app("checkPowerSaving").value)
        assertEquals(true, sides.app("powerSaving").value)
        assertEquals(15, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS))
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE))

        shadowOf(sides.app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), sides.app.packageName, AppOpsManager.MODE_ERRORED)
        assertEquals(false, sides.app("checkPowerSaving").value)
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, started().action)
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 100)
        sides.app("powerSaving")
        assertEquals("package:com.example.camera", started().dataString)
        assertEquals(100, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS))
    }

    @Test
    fun isDevModeReadsDeveloperOptions() {
        assertEquals(false, sides.app("isDevMode").value)
        Settings.Secure.putInt(resolver, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1)
        assertEquals(true, sides.app("isDevMode").value)
    }

    @Test
    fun windowAndTaskJobs() {
        sides.app("enableWakelock")
        val flags = { sides.app.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON }
        assertTrue(flags() != 0)
        sides.app("disableWakelock")
        assertEquals(0, flags())
        assertEquals(true, sides.app("backToDesktop").value)
        assertTrue(shadowOf(sides.app).isTaskMovedToBack)
        assertEquals(true, sides.app("openManageAppAllFilesSetting").value)
        assertEquals("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION", started().action)
    }

    @Test
    fun getMemorySizeIsTheBaseApkSize() {
        val apk = File.createTempFile("base", ".apk").apply { writeBytes(ByteArray(1234)); deleteOnExit() }
        shadowOf(sides.app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.other"
            applicationInfo = ApplicationInfo().apply { packageName = "com.other"; sourceDir = apk.path }
        })
        assertEquals(1234L, sides.app("getMemorySize", "com.other").value)
        assertEquals(-1L, sides.app("getMemorySize", "com.not.installed").value)
    }
}
