// Stand-in for Flutter's FlutterEngine: no Dart runtime, only the messenger the plugins' channels
// use and the plugin registry that hands each plugin its bindings.
package io.flutter.embedding.engine

import android.app.Activity
import android.content.Context
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger

class FlutterEngine(context: Context) {

    val dartExecutor = BinaryMessenger()
    val plugins = PluginRegistry(FlutterPlugin.FlutterPluginBinding(context.applicationContext, dartExecutor))
    private var activityBinding: ActivityPluginBinding? = null

    fun attachToActivity(activity: Activity) {
        activityBinding = ActivityPluginBinding(activity)
    }

    inner class PluginRegistry(private val pluginBinding: FlutterPlugin.FlutterPluginBinding) {
        fun add(plugin: FlutterPlugin) {
            plugin.onAttachedToEngine(pluginBinding)
            val binding = activityBinding
            if (plugin is ActivityAware && binding != null) {
                plugin.onAttachedToActivity(binding)
            }
        }
    }
}
