package com.bririrel.mpos

import app.flutter.MoveToBackgroundPlugin
import app.flutter.PrintChannelPlugin
import io.flutter.embedding.android.c_2
import io.flutter.embedding.engine.a_2

class MainActivity: c_2() {

  override fun E(flutterEngine: a_2) {
      // The superclass call stays first, ahead of the plugin lines below.
      super.E(flutterEngine)
      // Each call makes fresh plugin instances.
      flutterEngine.q().h(MoveToBackgroundPlugin())
      flutterEngine.q().h(PrintChannelPlugin())
  }

}
