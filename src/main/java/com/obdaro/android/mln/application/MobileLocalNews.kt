/*
 * The Application object serves as a static lookup for app-wide services. onCreate stores the
 * instance, and the companion functions hand out a theme tinter, the lazily built ad module and
 * content client, and a detected location. They all read the lateinit instance, so any call before
 * onCreate throws UninitializedPropertyAccessException.
 */
package com.obdaro.android.mln.application

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.support.v4.content.ContextCompat
import com.newscycle.android.mln.views.utils.AppThemeTinter
import com.obdaro.android.mln.BuildConfig
import com.obdaro.android.mln.R
import com.obdaro.android.mln.ads.AdModule
import com.obdaro.mlndata.content.ContentClient

class MobileLocalNews : Application() {
    /**
     * Built on first use and then reused, so all callers share one ad manager.
     */
    private val appAdModule by lazy { AdModule() }
    private val appContentClient by lazy { ContentClient(getString(R.string.content_base_url)) }

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        private lateinit var instance: MobileLocalNews

        /**
         * Makes a new tinter on each call, reading the theme colour resource.
         */
        @JvmStatic
        fun getAppThemeTinter() = AppThemeTinter(ContextCompat.getColor(instance, R.color.app_theme))

        @JvmStatic
        fun getAdModule() = instance.appAdModule

        @JvmStatic
        fun getContentClient() = instance.appContentClient

        /** The last known location when the app may read it, else the app's home. */
        @JvmStatic
        fun getDetectedLocation(): Location {
            // Only the coarse permission is checked, and only the network provider's last fix is
            // read, which can be null even when permitted.
            val permitted = ContextCompat.checkSelfPermission(instance, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED
            val manager = instance.getSystemService(LOCATION_SERVICE) as LocationManager
            return (if (permitted) manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) else null)
                ?: Location("default").apply {
                    latitude = BuildConfig.DEFAULT_LATITUDE
                    longitude = BuildConfig.DEFAULT_LONGITUDE
                }
        }
    }
}
