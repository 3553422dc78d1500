// Stand-in for the Flutter engine (it can't be had here): no Dart runs; its executor is the messenger
// through which the Dart side's calls reach the channels' handlers.
package io.flutter.embedding.engine

import android.content.Context
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class FlutterEngine(context: Context) {
    val dartExecutor = DartExecutor()
}

class DartExecutor : BinaryMessenger {
    val handlers = HashMap<String, MethodChannel.MethodCallHandler>()
    val binaryMessenger: BinaryMessenger get() = this

    override fun setMessageHandler(channel: String, handler: MethodChannel.MethodCallHandler?) {
        if (handler == null) handlers.remove(channel) else handlers[channel] = handler
    }

    /** As Flutter does, a channel with no handler answers not implemented, and a throw an error. */
    override fun send(channel: String, call: MethodCall): MethodChannel.Reply {
        val reply = MethodChannel.Reply()
        val handler = handlers[channel] ?: return reply.also { it.notImplemented() }
        try {
            handler.onMethodCall(call, reply)
        } catch (e: RuntimeException) {
            reply.error("error", e.toString(), null)
        }
        return reply
    }
}
