package com.example.camera

import android.os.Looper
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethod
import android.widget.EditText
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The app and the keyboard, started as the system starts them, the keyboard bound to an EditText in the app. */
class Sides {
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    val app: MainActivity = controller.get()
    val editText = EditText(app)
    val keyboard: FlutterInputIME = Robolectric.buildService(FlutterInputIME::class.java).create().get()

    init {
        app.setContentView(editText)
        editText.requestFocus()
        controller.windowFocusChanged(true)
        val info = EditorInfo()
        val ic = editText.onCreateInputConnection(info)
        (keyboard.onCreateInputMethodInterface() as InputMethod).startInput(ic, info)
    }

    /** Sends method over the app's channel, as the Dart code does, and lets the main looper run. */
    fun app(method: String, arguments: Any? = null) = send(app.flutterEngine!!.dartExecutor, method, arguments)

    fun keyboard(method: String, arguments: Any? = null) = send(keyboard.engine.dartExecutor, method, arguments)

    fun send(messenger: BinaryMessenger, method: String, arguments: Any?) =
        messenger.send(MainActivity.CHANNEL, MethodCall(method, arguments))
            .also { shadowOf(Looper.getMainLooper()).idle() }
}

/**
 * The start: reads the Dart side's calls from the file named by -Dcalls, one a line,
 * `app|keyboard METHOD [JSON arguments]`, sends each and prints its reply.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun run() {
        val sides = Sides()
        for (line in File(System.getProperty("calls")).readLines().map { it.trim() }.filter { it.isNotEmpty() }) {
            val (side, method, json) = (line.split(Regex("\\s+"), 3) + "").take(3)
            val arguments = if (json.isEmpty()) null else fromJson(JSONTokener(json).nextValue())
            if (side == "keyboard") {
                println("$line -> ${sides.keyboard(method, arguments)} (text \"${sides.editText.text}\")")
            } else {
                println("$line -> ${sides.app(method, arguments)}")
            }
        }
    }

    /** JSON objects as Maps and arrays as Lists; numbers stay Int or Double. */
    private fun fromJson(value: Any?): Any? = when (value) {
        is JSONObject -> value.keys().asSequence().associateWith { fromJson(value.get(it)) }
        is JSONArray -> (0 until value.length()).map { fromJson(value.get(it)) }
        JSONObject.NULL -> null
        else -> value
    }
}
