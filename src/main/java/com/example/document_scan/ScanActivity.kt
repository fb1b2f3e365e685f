/*
 * Runs DocumentScanner for one getScanUrl request and reports the outcome by local broadcast on
 * the action it was started with. Success sends the first cropped image result. Error, cancel, or
 * destruction before any reply sends an empty string. popValue records that a reply went out, so
 * onDestroy does not send a second one.
 */
package com.example.document_scan

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.websitebeaver.documentscanner.DocumentScanner

class ScanActivity : AppCompatActivity() {
    lateinit var activity: ComponentActivity
    private var popValue: String? = null;

    override fun onDestroy() {
        super.onDestroy()
        // isChangingConfigurations skips recreation such as rotation, where the activity is
        // rebuilt and the scan may still finish.
        if (popValue == null && !isChangingConfigurations) {
          popThis("", false);
        }
    }
    /**
     * This is built during construction, so it exists before onCreate calls startScan.
     */
    private val documentScanner = DocumentScanner(
        this,
        { croppedImageResults ->
            // 仅考虑获取第一张扫描图像
            Log.v("documentscannerlogs",croppedImageResults.first())
            popThis(croppedImageResults.first(),true);
        },
        { errorMessage ->
            Log.v("documentscannerlogs",errorMessage)
            popThis("", true);

            finish()
        },
        {
            Log.v("documentscannerlogs","User canceled document scan")
            popThis("", true);

            finish()
        },
        null,
        null,
        1
    );
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan)
        // A fresh start begins the scan. After recreation the scan is not restarted, and its
        // result is routed through handleDocumentScanIntentResult instead.
        if (savedInstanceState == null) documentScanner.startScan();
        else registerForActivityResult(StartActivityForResult(), documentScanner::handleDocumentScanIntentResult)
    }

  private fun popThis(result:String,isPop: Boolean){
    // Set before broadcasting so that onDestroy, which runs after finish, sees that a reply was
    // already sent.
    popValue = result;
        val intent = Intent(getIntent().action);
        intent.putExtra("result_key", result);
        // The plugin's receiver registered for this action replies to Flutter with result.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        if(isPop){
          finish();
        }
  }
}
