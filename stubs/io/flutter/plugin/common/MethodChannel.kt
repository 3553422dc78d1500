// Stand-in for Flutter's MethodChannel: a named channel over a BinaryMessenger.
package io.flutter.plugin.common

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {
    fun setMethodCallHandler(handler: MethodCallHandler?) = messenger.setMessageHandler(name, handler)

    interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    interface Result {
        fun success(result: Any?)
        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)
        fun notImplemented()
    }

    /** What the Dart side sees of one call: nothing yet, a value, an error or not implemented. */
    class Reply : Result {
        var answered = false
        var value: Any? = null
        var error: String? = null
        var notImplemented = false

        override fun success(result: Any?) { answered = true; value = result }
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
            answered = true; error = "$errorCode: $errorMessage"
        }
        override fun notImplemented() { answered = true; notImplemented = true }

        override fun toString() = when {
            !answered -> "no reply"
            notImplemented -> "not implemented"
            error != null -> "error $error"
            else -> value.toString()
        }
    }
}
