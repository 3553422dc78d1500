// Stand-in for Flutter's FlutterView (the renderer can't be had here): an empty view attached to an engine.
package io.flutter.embedding.android

import android.content.Context
import android.widget.FrameLayout
import io.flutter.embedding.engine.FlutterEngine

class FlutterView(context: Context) : FrameLayout(context) {
    var attachedFlutterEngine: FlutterEngine? = null
        private set

    fun attachToFlutterEngine(flutterEngine: FlutterEngine) { attachedFlutterEngine = flutterEngine }
}
