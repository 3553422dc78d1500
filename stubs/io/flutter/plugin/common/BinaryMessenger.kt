// Stand-in for the Flutter engine's messenger (the engine can't be had here): it keeps the handler of
// each channel, and send() plays the Dart side, handing a call to that handler and the reply back.
package io.flutter.plugin.common

interface BinaryMessenger {
    fun setMessageHandler(channel: String, handler: MethodChannel.MethodCallHandler?)

    /** The Dart side: sends call over channel; the Reply fills in when the handler answers. */
    fun send(channel: String, call: MethodCall): MethodChannel.Reply
}
