// Stand-in for Flutter's BinaryMessenger. It keeps each channel's handler by channel name. The one
// entry beyond Flutter's, invokeMethod, is for the host driver: it delivers a method call to a
// channel as the Dart side would, and the handler's reply reaches the given result.
package io.flutter.plugin.common

class BinaryMessenger {
    private val handlers = HashMap<String, MethodChannel.MethodCallHandler>()

    fun setMethodCallHandler(channel: String, handler: MethodChannel.MethodCallHandler?) {
        if (handler == null) handlers.remove(channel) else handlers[channel] = handler
    }

    fun hasHandler(channel: String): Boolean = handlers.containsKey(channel)

    fun invokeMethod(channel: String, call: MethodCall, result: MethodChannel.Result) {
        val handler = handlers[channel]
        if (handler == null) result.notImplemented() else handler.onMethodCall(call, result)
    }
}
