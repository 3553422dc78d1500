package com.example.camera

import android.inputmethodservice.InputMethodService
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import io.flutter.embedding.android.FlutterView
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

/** The keyboard: its own Flutter engine draws the keys and calls back over MainActivity.CHANNEL. */
class FlutterInputIME : InputMethodService() {
    lateinit var engine: FlutterEngine
    lateinit var flutterView: FlutterView

    override fun onCreate() {
        super.onCreate()
        engine = FlutterEngine(this)
        val messenger = engine.dartExecutor.binaryMessenger
        MethodChannel(messenger, MainActivity.CHANNEL).setMethodCallHandler(MyMethodCallHandler(this, messenger))
        flutterView = FlutterView(this)
        flutterView.attachToFlutterEngine(engine)
    }

    override fun onCreateInputView(): View {
        (flutterView.parent as? ViewGroup)?.removeView(flutterView)
        return flutterView
    }

    override fun onStartInput(attribute: EditorInfo?, restarting: Boolean) {
        super.onStartInput(attribute, restarting)
        mInputEditorInfo = attribute
    }

    companion object {
        /** The editor that the keyboard was last started on; null before any. */
        var mInputEditorInfo: EditorInfo? = null
    }
}
