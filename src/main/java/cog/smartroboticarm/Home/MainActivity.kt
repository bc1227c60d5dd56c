/*
 * Home screen that shows the app's version and opens one of three feature screens. onCreate
 * inflates home_layout, binds views with ButterKnife and calls the base class's checkPermission.
 * If the device has no BLE support, it shows a toast and finishes. It then writes the package's
 * versionName into the version label. Each of the three image buttons gets a touch listener that
 * starts its activity when the finger lifts.
 */
package cog.smartroboticarm.Home

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import butterknife.ButterKnife

import cog.smartroboticarm.BaseActivity
import cog.smartroboticarm.Coding.CodingActivity
import cog.smartroboticarm.Control.SelectActivity
import cog.smartroboticarm.Preset.PresetActivity
import cog.smartroboticarm.R

class MainActivity : BaseActivity() {
    /**
     * Taken from the runtime class, so log lines are tagged with the concrete activity's simple
     * name.
     */
    val TAG = javaClass.simpleName
    internal var next_activity: Int = 0

    /**
     * Lint treats this method as needing API level 23 (M) or higher.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.home_layout)
        // Must follow setContentView so that the views ButterKnife binds already exist in the
        // inflated layout.
        ButterKnife.bind(this)

        checkPermission()

        // finish() only schedules the close, so the rest of onCreate still runs and the buttons
        // below are wired up anyway.
        if (!packageManager
                        .hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, R.string.ble_not_supported,
                    Toast.LENGTH_SHORT).show()
            finish()
        }

        //1.버전이름 설정
        val packageInfo: PackageInfo
        var version: String? = null
        // Reading our own package normally succeeds; on NameNotFoundException the label keeps
        // whatever text the layout gives it, and the error is logged.
        try {
            // 패키지명을 가져온다. 버전정보를 가져오기위함.
            packageInfo = packageManager.getPackageInfo(packageName, 0)
            version = packageInfo.versionName
            val versionTv = findViewById(R.id.tv_version) as TextView
            versionTv.text = version
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            Log.d(TAG, "PackageManager Catch : " + e.toString())
        }

        // Reset to 0 on every onCreate; nothing else in this file reads it.
        next_activity = 0

        //1. 조종하기
        val controlBtn = findViewById(R.id.home_btn_control) as ImageButton
        // Returning true for every event, including ACTION_DOWN, keeps this view receiving the
        // gesture, so the later ACTION_UP arrives and starts SelectActivity.
        controlBtn.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_DOWN) {

                } else if (event.action == MotionEvent.ACTION_UP) {
                    val intent = Intent(this@MainActivity, SelectActivity::class.java)
                    startActivity(intent)
                }
                return true
            }
        })

        //2. 코딩하기
        val codingBtn = findViewById(R.id.home_btn_coding) as ImageButton
        // Same pattern as the control button: consume all events and open CodingActivity on
        // ACTION_UP.
        codingBtn.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_DOWN) {
                } else if (event.action == MotionEvent.ACTION_UP) {
                    val intent = Intent(this@MainActivity, CodingActivity::class.java)
                    startActivity(intent)
                }
                return true
            }
        })


        //3. 프리셋
        val presetBtn = findViewById(R.id.home_btn_preset) as ImageButton
        // Same pattern again: the preset screen opens on finger lift.
        presetBtn.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_DOWN) {
                } else if (event.action == MotionEvent.ACTION_UP) {
                    val intent = Intent(this@MainActivity, PresetActivity::class.java)
                    startActivity(intent)
                }
                return true
            }
        })





    }





}
