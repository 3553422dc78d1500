package com.example.camera

import android.view.inputmethod.InputMethodManager
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

class MainActivity : FlutterActivity() {
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        val messenger = flutterEngine.dartExecutor.binaryMessenger
        MethodChannel(messenger, CHANNEL).setMethodCallHandler(MyMethodCallHandler(this, messenger))
    }

    fun showInputMethodPicker(result: MethodChannel.Result) {
        (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager).showInputMethodPicker()
        result.success(true)
    }

    companion object {
        /** The channel that the Dart code of the app and of the keyboard calls. */
        const val CHANNEL = "com.example.camera/method"
    }
}
