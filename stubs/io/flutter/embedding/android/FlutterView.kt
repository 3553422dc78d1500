// Stand-in for Flutter's FlutterView (the renderer can't be had here): an empty view; attaching draws nothing.
package io.flutter.embedding.android

import android.content.Context
import android.widget.FrameLayout
import io.flutter.embedding.engine.FlutterEngine

class FlutterView(context: Context) : FrameLayout(context) {
    fun attachToFlutterEngine(flutterEngine: FlutterEngine) {}
}
