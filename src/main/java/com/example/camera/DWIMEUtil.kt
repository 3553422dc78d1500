package com.example.camera

import android.content.Context
import android.view.KeyEvent
import android.view.ViewGroup
import android.view.inputmethod.InputConnection

/** The keyboard's type and size, as the Dart code sets them, and its key presses. */
object DWIMEUtil {
    var type = 9
        private set
    var width = 0
        private set
    var height = 0
        private set

    fun init(context: Context) = setup(context, 9, 0, 0)

    /** Keeps type and size; on the keyboard, lays its input view out at width x height px, 0 wrapping that side. */
    fun setup(context: Context, type: Int, width: Int, height: Int) {
        this.type = type
        this.width = width
        this.height = height
        if (context is FlutterInputIME) {
            context.flutterView.layoutParams = ViewGroup.LayoutParams(
                if (width > 0) width else ViewGroup.LayoutParams.WRAP_CONTENT,
                if (height > 0) height else ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    /** Presses and releases the key that key names ("KEYCODE_DEL" or "67"); false when nothing was sent. */
    fun keyInput(key: String, ic: InputConnection?): Boolean {
        val code = KeyEvent.keyCodeFromString(key)
        if (ic == null || code == KeyEvent.KEYCODE_UNKNOWN) return false
        ic.sendKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        ic.sendKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        return true
    }
}
