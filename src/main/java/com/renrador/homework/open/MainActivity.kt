/*
 * Runs the Flutter activity and, on each creation, passes it to TalkingDataSDKPlugin.setContext
 * after the standard Flutter setup.
 */
package com.renrador.homework.open

import android.os.Bundle
import com.talkingdata.talkingdata_sdk_plugin.TalkingDataSDKPlugin
import io.flutter.embedding.android.FlutterActivity

class MainActivity: FlutterActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TalkingDataSDKPlugin.setContext(this)
    }
}
