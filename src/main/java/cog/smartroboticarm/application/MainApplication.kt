/*
 * Publishes itself as a static instance before creating the BTManager singleton, so BTManager can
 * reach a Context through MainApplication.instance.
 */
package cog.smartroboticarm.application

import android.app.Application

import com.example.android.bluetoothlegatt.bt.BTManager

class MainApplication : Application(){
    companion object {
        lateinit var instance : MainApplication
            private set
    }
    override fun onCreate() {
        super.onCreate()
        instance = this
        BTManager.getInstance()
    }
}
