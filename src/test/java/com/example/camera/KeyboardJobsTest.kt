package com.example.camera

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.SoundPool
import android.net.Uri
import android.os.Looper
import android.os.Vibrator
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethod
import android.view.inputmethod.InputMethodInfo
import android.view.inputmethod.InputMethodManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class KeyboardJobsTest {
    private val sides = Sides()

    @Test
    fun imeSetupLaysTheKeyboardOutAndImeInitResetsIt() {
        assertEquals(true, sides.keyboard("imeSetup", mapOf("type" to 26, "width" to 720, "height" to 400)).value)
        val params = sides.keyboard.onCreateInputView().layoutParams
        assertEquals(listOf(26, 720, 400), listOf(DWIMEUtil.type, params.width, params.height))
        assertEquals(true, sides.keyboard("imeInit").value)
        val wrap = ViewGroup.LayoutParams.WRAP_CONTENT
        assertEquals(listOf(9, 0, wrap), listOf(DWIMEUtil.type, DWIMEUtil.height, sides.keyboard.flutterView.layoutParams.height))
        sides.app("imeSetup", mapOf("type" to "x", "width" to 5))
        assertEquals(listOf(9, 5), listOf(DWIMEUtil.type, DWIMEUtil.width))
    }

    @Test
    fun typingReachesTheBoundEditor() {
        assertEquals(true, sides.keyboard("textInput", "hi").value)
        assertEquals(true, sides.keyboard("keyInput", "KEYCODE_DEL").value)
        assertEquals("h", sides.editText.text.toString())
        assertEquals(false, sides.keyboard("keyInput", "nokey").value)
        assertEquals(false, sides.app("keyInput", "67").value)
        assertEquals(false, sides.app("textInput", "x").value)
        val unbound = Robolectric.buildService(FlutterInputIME::class.java).create().get()
        assertEquals(false, sides.send(unbound.engine.dartExecutor, "textInput", "x").value)
        assertEquals(true, sides.keyboard("closeKeyboard").value)
        assertEquals(false, sides.app("closeKeyboard").value)
    }

    @Test
    fun actionTypeIsTheEditorsImeOptions() {
        FlutterInputIME.mInputEditorInfo = null
        assertEquals("null", sides.app("getKeyboardActionType").value)
        val info = EditorInfo().apply { imeOptions = 6 }
        (sides.keyboard.onCreateInputMethodInterface() as InputMethod).startInput(sides.keyboard.currentInputConnection, info)
        assertEquals("6", sides.keyboard("getKeyboardActionType").value)
    }

    @Test
    fun keySoundPlaysOnceLoadedThenAtOnce() {
        sides.app("playKeyboardSound")
        val handler = sides.app.flutterEngine!!.dartExecutor.handlers[MainActivity.CHANNEL]
        val field = MyMethodCallHandler::class.java.getDeclaredField("soundPool").apply { isAccessible = true }
        val pool = shadowOf(field.get(handler) as SoundPool)
        assertFalse(pool.wasResourcePlayed(R.raw.kb_sound))
        pool.notifyResourceLoaded(R.raw.kb_sound, true)
        sides.app("playKeyboardSound", mapOf("volume" to 0.2))
        assertEquals(listOf(0.5f, 0.2f), pool.getResourcePlaybacks(R.raw.kb_sound).map { it.leftVolume })
    }

    @Test
    fun vibrateForStrengthMilliseconds() {
        val vibrator = shadowOf(sides.app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)
        assertEquals(true, sides.app("vibrate").value)
        assertEquals(50L, vibrator.milliseconds)
        sides.app("vibrate", mapOf("strength" to 80))
        assertEquals(80L, vibrator.milliseconds)
    }

    @Test
    fun keyboardGotoAppPageOpensMainActivity() {
        assertEquals(true, sides.keyboard("keyboardGotoAppPage").value)
        val intent = shadowOf(sides.app).nextStartedActivity
        assertEquals("butnoice://com.example.camera/main", intent.dataString)
        assertEquals(MainActivity::class.java.name, sides.app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
    }

    @Test
    fun inputMethodChecks() {
        val imm = shadowOf(sides.app.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        assertEquals(false, sides.app("checkInputMethodPermission").value)
        val declared = sides.app.packageManager
            .queryIntentServices(Intent(InputMethod.SERVICE_INTERFACE), PackageManager.GET_META_DATA).single()
        imm.setEnabledInputMethodInfoList(listOf(InputMethodInfo(sides.app, declared)))
        assertEquals(true, sides.app("checkInputMethodPermission").value)

        assertNull(sides.app("getDefaultInputMethod").value)
        Settings.Secure.putString(sides.app.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD, "com.a.b/.Ime")
        assertEquals("com.a.b", sides.app("getDefaultInputMethod").value)
        assertEquals(true, sides.app("showInputMethodPicker").value)
    }

    @Test
    fun openInputMethodSettingShowsTheGuide() {
        assertEquals(true, sides.app("openInputMethodSetting").value)
        val guide = shadowOf(sides.app).nextStartedActivity
        assertEquals("android.settings.INPUT_METHOD_SETTINGS", shadowOf(sides.app).nextStartedActivity.action)
        val audio = Uri.parse("https://media.example/audio/ime_step2.mp3")
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sides.app, audio), ShadowMediaPlayer.MediaInfo(1000, 0))
        val players = mutableListOf<ShadowMediaPlayer>()
        ShadowMediaPlayer.setCreateListener { _, player -> players += player }
        val activity = Robolectric.buildActivity(InputMethodSelectActivity::class.java, guide).setup().get()
        val looper = shadowOf(Looper.getMainLooper())
        looper.idleFor(Duration.ofMillis(1000))
        assertEquals(ShadowMediaPlayer.State.STARTED, players.single().state)
        looper.idleFor(Duration.ofMillis(1000))
        assertEquals(ShadowMediaPlayer.State.END, players.single().state)
        activity.findViewById<View>(R.id.blankView).performClick()
        assertTrue(activity.isFinishing)
    }
}
