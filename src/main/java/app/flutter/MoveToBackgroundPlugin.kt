/*
 * Flutter plugin that answers "moveToBackground" calls on its method channel by starting the home
 * screen, which puts the app behind it. Any other method is reported as not implemented. The
 * intent is launched with the application context stored on engine attach.
 */
package app.flutter

import android.content.Context
import android.content.Intent
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class MoveToBackgroundPlugin : FlutterPlugin, MethodChannel.MethodCallHandler {

    private lateinit var mChannel: MethodChannel

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        mContext = flutterPluginBinding.applicationContext
        mChannel = MethodChannel(
            flutterPluginBinding.binaryMessenger,
            "com.bririrel.kds/platform"
        )
        mChannel.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "moveToBackground") {
            val intent = Intent()
            intent.action = Intent.ACTION_MAIN
            intent.addCategory(Intent.CATEGORY_HOME)
            // NEW_TASK is required when an activity is started from the application context rather
            // than from an activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            mContext.startActivity(intent)
            result.success(null)
        } else {
            result.notImplemented()
        }
    }

    private lateinit var mContext: Context

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        mChannel.setMethodCallHandler(null)
    }

}
