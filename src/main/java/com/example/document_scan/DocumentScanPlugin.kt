/*
 * Connects the Flutter "document_scan" channel to ScanActivity. Each getScanUrl call registers a
 * one-shot local broadcast receiver under a fresh action name, then launches ScanActivity with
 * that action. When ScanActivity broadcasts back, the receiver answers the pending Flutter result.
 * The scans counter gives each call its own action name, so a receiver only takes the reply meant
 * for its own call.
 */
package com.example.document_scan

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class DocumentScanPlugin : FlutterPlugin, MethodCallHandler {
    /// The MethodChannel that will the communication between Flutter and native Android
    ///
    /// This local reference serves to register the plugin with the Flutter Engine and unregister it
    /// when the Flutter Engine is detached from the Activity
    private lateinit var channel : MethodChannel
    private lateinit var mContext: Context
    /**
     * Counts getScanUrl calls. For example, the first call uses action "custom-event-name0" and
     * the next uses "custom-event-name1".
     */
    private var scans = 0
    /**
     * Must run before any onMethodCall, because channel and mContext are lateinit and are read
     * there.
     */
    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "document_scan")
        mContext = flutterPluginBinding.applicationContext
        channel.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        if (call.method == "getScanUrl") {
          Log.v("documentscannerBackContext","来消息了")
          // 注册广播接收器来获取扫描结果
          val localBroadcastManager = LocalBroadcastManager.getInstance(mContext)
          val receiver = object : BroadcastReceiver() {
              override fun onReceive(context: Context?, intent: Intent?) {
                  // This is null when the broadcast has no "result_key" extra. ScanActivity's
                  // popThis always puts a string here, which is empty on cancel, error or early
                  // destroy.
                  val scanUrlResult = intent?.getStringExtra("result_key")
                  if (scanUrlResult != null) {
                      Log.v("documentscannerBack",scanUrlResult)
                  }
                  Log.v("documentscannerBackContext",context.toString())
                  // The receiver unregisters itself before replying, so each call's receiver
                  // handles one broadcast and then stops listening.
                  localBroadcastManager.unregisterReceiver(this) // 释放广播接收器
                  // 调用 result.success 方法返回结果
                  result.success(scanUrlResult)
              }
          }
          val event = "custom-event-name" + scans++
          localBroadcastManager.registerReceiver(receiver, IntentFilter(event))

          val intent = Intent(mContext, ScanActivity::class.java)
          // Required because mContext is the application context, and starting an activity from
          // outside an activity needs this flag.
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
          // The action carries the event name to ScanActivity, which reuses getIntent().action as
          // the action of its reply broadcast.
          intent.action = event
          mContext.startActivity(intent)

        } else {
            result.notImplemented()
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }
}
