/*
 * Supplies the chat layer with the device's last known location as a QcLocation. It returns null
 * when location is disabled or no fix is cached. A CMS integer switch, read once through a lazy,
 * decides whether reading the fix time is guarded. When it is guarded, a failure is logged and
 * traced with its stack, and the current time is used instead. Missing address parts become empty
 * strings, so the QcLocation never receives null text.
 */
package com.alrivik.feature.aichat;

import android.util.Log;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.kmp.base.cms.CMSServiceUtil;
import com.alrivik.chat.trace.TraceLogger2;
import com.alrivik.services.location.UcLocation;
import com.alrivik.services.location.UcLocationManager;
import com.alrivik.util.BackupDevice;

import app.errors.ErrorLogger;
import app.chat.model.LocationProvider;
import app.chat.model.QcLocation;

import kotlin.ExceptionsKt;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Result;
import kotlin.ResultKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class UcLocationProvider implements LocationProvider {
    private static transient ISurgeon $surgeonFlag;
    @NotNull
    private final Lazy locationLazy = LazyKt.lazy(new ChatSupplierW());

    public static boolean isTryCatchEnabled() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return ((Boolean) surgeon.surgeon$dispatch("3", new Object[0])).booleanValue();
        }
        // The default of 1 selects the guarded path when the parameter is absent; any other value
        // turns the guard off.
        return CMSServiceUtil.Companion.getParamInt("cms_chat_location_time_try_catch", 1) == 1;
    }

    @Override
    @Nullable
    public QcLocation getLocation()
    {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (QcLocation) surgeon.surgeon$dispatch("2", new Object[]{this});
        } else if (!BackupDevice.isLocationEnabled()) {
            return null;
        } else {
            UcLocation l = UcLocationManager.getInstance().getLastLocation();
            if (l == null) {
                return null;
            }
            // The raw coordinates are logged at error level, under the tag MDLocation, on every
            // successful lookup.
            Log.e("MDLocation", "getLocation: " + l.getOrigLatitude() + ", " + l.getOrigLongitude());
            long time;
            ISurgeon surgeon1 = $surgeonFlag;
            // A hook supporting key 1 overrides the lazy switch value.
            if (InstrumentAPI.support(surgeon1, "1")
                    ? ((Boolean) surgeon1.surgeon$dispatch("1", new Object[]{this})).booleanValue()
                    : ((Boolean) this.locationLazy.getValue()).booleanValue()) {
                // Reading the time may throw; fall back to the current time and report it
                Object valueOf;
                try {
                    // getTime's long is boxed here so the same variable can hold either the time
                    // or a Result.Failure.
                    valueOf = l.getTime();
                } catch (Throwable th) {
                    ErrorLogger.INSTANCE.onError("", th);
                    valueOf = ResultKt.createFailure(th);
                }
                // The exception is pulled out of the failure only so its stack trace can be sent
                // as a trace event.
                Throwable exceptionOrNull = (valueOf instanceof Result.Failure ? ((Result.Failure) valueOf).exception : null);
                if (exceptionOrNull != null) {
                    TraceLogger2.INSTANCE.logEvent("cms_chat_location_time_try_catch_fail", ExceptionsKt.stackTraceToString(exceptionOrNull));
                }
                Long l2 = (Long) ((valueOf instanceof Result.Failure) ? null : valueOf);
                // Example: if getTime throws, valueOf is a Failure, l2 is null, and time becomes
                // System.currentTimeMillis().
                time = l2 != null ? l2.longValue() : System.currentTimeMillis();
            } else {
                // On the unguarded path, an exception from getTime propagates to the caller of
                // getLocation.
                time = l.getTime();
            }
            String country;
            String province;
            String city;
            String district;
            String address;
            String poiName;
            double origLatitude = l.getOrigLatitude();
            double origLongitude = l.getOrigLongitude();
            // The fourth argument is always true and the last is always an empty string, whatever
            // the fix contains.
            return new QcLocation(origLatitude, origLongitude, time, true,
                    (country = l.getCountry()) == null ? "" : country,
                    (province = l.getProvince()) == null ? "" : province,
                    (city = l.getCity()) == null ? "" : city,
                    (district = l.getDistrict()) == null ? "" : district,
                    (address = l.getAddress()) == null ? "" : address,
                    (poiName = l.getPoiName()) == null ? "" : poiName, "");
        }
    }
}
