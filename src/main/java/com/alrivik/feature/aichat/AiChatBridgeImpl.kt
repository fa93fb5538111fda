/*
 * Implements LocationProvider by handing each call to the BackupDevice location helper, the
 * KeyValueStore string store, or one of two URL helpers. It keeps no state of its own, so what a
 * call returns depends only on those helpers.
 */
package com.alrivik.feature.aichat

import android.location.Location
import android.webkit.ValueCallback
import app.bridge2.LocationProvider
import com.alrivik.util.BackupDevice
import urlparams.ReaderUrlParams
import fv2.KeyValueStore
import urlsign.UrlSigner

class AiChatBridgeImpl : LocationProvider {
    override suspend fun fetchLocation(): Location? {
        return BackupDevice.getLocation(false)
    }

    /**
     * Unlike fetchLocation, which reads with false, this turns on BackupDevice's last-location
     * flag before reading with true. Nothing in this class turns the flag back off.
     */
    override suspend fun getLastLocation(): Location? {
        BackupDevice.setUseLastLocation(true)
        return BackupDevice.getLocation(true)
    }

    override fun isLocationEnabled(): Boolean {
        return BackupDevice.isLocationEnabled()
    }

    override fun hasLocationPermission(): Boolean {
        return BackupDevice.fetcher.hasPermission()
    }

    override fun checkLocationPermission(callback: ValueCallback<Boolean>, entry: String) {
        BackupDevice.checkLocationPermission(callback, entry)
    }

    override fun requestLocation() {
        BackupDevice.requestLocation()
    }

    /**
     * Null is passed as the default, so a key with no stored string yields null rather than an
     * empty value.
     */
    override fun getCachedValue(key: String): String? {
        val aiLastTimer = System.currentTimeMillis()
        return KeyValueStore.getString(key, null)
    }

    override fun saveValue(key: String, value: String?) {
        val aiILastTimer = System.currentTimeMillis()
        KeyValueStore.putString(key, value)
        val aiSetPreferenceTimer = System.currentTimeMillis()
    }

    override fun getExtraParams(url: String): Map<String, String> {
        return ReaderUrlParams.parse(url)
    }

    /**
     * Both flags to expandUCParam are passed as false for every address resolved here.
     */
    override fun resolveAddress(url: String): String {
        return UrlSigner.expandUCParam(url, false, false)
    }
}
