/*
 * Hosts the Flutter UI; when the engine is configured, it adds the background and print channel
 * plugins and constructs a LocalUseCase.
 */
package com.bririrel.mpos

import app.flutter.MoveToBackgroundPlugin
import app.flutter.PrintChannelPlugin
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import usecase.LocalUseCase

class MainActivity: FlutterActivity() {

  override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
      // The base configuration runs first, and then the two plugins are added to the same engine.
      super.configureFlutterEngine(flutterEngine)
      flutterEngine.plugins.add(MoveToBackgroundPlugin())
      flutterEngine.plugins.add(PrintChannelPlugin())
      // Registers the USB printer receivers.
      LocalUseCase(applicationContext)
  }

}
