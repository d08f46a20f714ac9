/*
 * Builds the settings screen. Each option row gets a SettingClickListener with its own index, the
 * installed version name is shown, and a Play update lookup is started whose success result goes
 * to AppUpdateListener.
 */
package com.peldevia.music.ui.activitys

import android.content.pm.PackageInfo
import android.os.Bundle
import android.view.MenuItem
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import media.audio.ringtone.music.editor.R

class SettingActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
         setContentView(R.layout.activity_setting)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar_Settings))

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        supportActionBar!!.title = getString(R.string.settings)

        // Indices 0 to 3 pick the branch in SettingClickListener.onClick; here they map to
        // upgrade, autostart, rating and policy.
        findViewById<TextView>(R.id.tv_removeAd).setOnClickListener(SettingClickListener(0,this))

        findViewById<LinearLayout>(R.id.tv_auto_start).setOnClickListener(SettingClickListener(1,this))

        findViewById<TextView>(R.id.tv_rateApp).setOnClickListener(SettingClickListener(2,this))

        findViewById<TextView>(R.id.tv_policy).setOnClickListener(SettingClickListener(3,this))

        val pInfo: PackageInfo =this.packageManager.getPackageInfo(packageName, 0)
        // versionName is nullable; a null simply leaves the TextView empty.
        val version: String? = pInfo.versionName


        findViewById<TextView>(R.id.tv_app_version).text=version


        //check for update
        val appUpdateManager= AppUpdateManagerFactory.create(this)
        // Only the success callback is registered, so a lookup that fails changes nothing on
        // screen.
        val appUpdateInfoTask =appUpdateManager.appUpdateInfo
        appUpdateInfoTask.addOnSuccessListener(AppUpdateListener(this))



    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
     if (item.itemId==android.R.id.home){
         onBackPressed()
     }
        return super.onOptionsItemSelected(item)
    }
}
