/*
 * Flutter plugin that forwards print channel calls to the BluetoothHelper singleton and sends each
 * outcome back to Dart through the call's result. "init" hands the helper the current activity, so
 * it relies on onAttachedToActivity having run first. The connect and print methods reply from the
 * helper's callback. Print methods need a non-null "order" string argument; without one they
 * answer false and never reach the helper.
 */
package app.flutter

import bluetooth.BluetoothHelper
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class PrintChannelPlugin : FlutterPlugin,
    MethodChannel.MethodCallHandler,
    ActivityAware {

    private lateinit var channel: MethodChannel

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(
            flutterPluginBinding.binaryMessenger,
            "com.bririrel.kds/print"
        )
        channel.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "init" -> {
                // activityBinding is lateinit, so calling "init" before an activity is attached
                // throws UninitializedPropertyAccessException.
                BluetoothHelper.getInstance().init(activityBinding.activity)
                result.success(true)
            }
            "connectBluetoothPrinter" -> {
                // The reply to Dart is sent when the helper invokes this callback, not when
                // onMethodCall returns.
                BluetoothHelper.getInstance().connectFirstDevice {
                    result.success(it)
                }
            }
            "printLeave" -> {
                // A missing "order" and an explicitly null one are treated alike and both answered
                // with false.
                if (call.hasArgument("order") && call.argument<String?>("order") != null) {
                    val order = call.argument<String?>("order")
                    BluetoothHelper.getInstance().sendLeaveOrder(order.toString()) {
                        result.success(it)
                    }
                } else {
                    result.success(false)
                }
            }
            "printPreCheckout" -> {
                if (call.hasArgument("order") && call.argument<String?>("order") != null) {
                    val order = call.argument<String?>("order")
                    BluetoothHelper.getInstance().sendPreCheckOutOrder(order.toString()) {
                        result.success(it)
                    }
                } else {
                    result.success(false)
                }
            }
            "printOrder" -> {
                if (call.hasArgument("order") && call.argument<String?>("order") != null) {
                    val order = call.argument<String?>("order")
                    BluetoothHelper.getInstance().sendOrder(order.toString()) {
                        result.success(it)
                    }
                } else {
                    result.success(false)
                }
            }
            else -> result.notImplemented()
        }
    }


    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    private lateinit var activityBinding: ActivityPluginBinding

    /**
     * The old binding is kept until onReattachedToActivityForConfigChanges replaces it.
     */
    override fun onDetachedFromActivityForConfigChanges() {}

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activityBinding = binding
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        activityBinding = binding
    }

    /**
     * activityBinding is not cleared here, so it still refers to the last attached activity.
     */
    override fun onDetachedFromActivity() {}
}
