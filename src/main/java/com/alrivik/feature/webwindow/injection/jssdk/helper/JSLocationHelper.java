/*
 * Answers page location requests. getLocation either replies from the cached fix, or checks
 * context, permission and network before asking PermissionsUtil for location permission. Once
 * granted, requestLocation starts a UcLocationManager request whose LocationListenerAdapter feeds
 * back into callbackLocation or callbackError. Location replies are built by buildLocationJson,
 * mostly via sendLocationResult, so they carry a code from LOCATION_ERROR_CODE and, on success,
 * the address fields. searchPoi separately runs an asynchronous AMap POI search and reports the
 * items, or an errorCode, to the callback.
 */
package com.alrivik.feature.webwindow.injection.jssdk.helper;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.Photo;
import com.amap.api.services.poisearch.PoiItemExtension;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.uc.base.jssdk.JSApiResult;
import com.alrivik.services.location.UcLocation;
import com.alrivik.services.location.UcLocationManager;
import com.alrivik.services.permission.PermissionChecker;
import com.alrivik.services.permission.PermissionConstants;
import com.alrivik.services.permission.PermissionRequest;
import com.alrivik.services.permission.PermissionsUtil;
import com.ucweb.common.util.permission.scene.LocationScene;

import appcontext.AppContextHolder;
import logging.Logger2;

import java.util.Objects;

import java.util.ArrayList;
import java.util.List;

import jsapi.JsApiCallback;

import com.ucweb.common.util.network.NetworkUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import scenestate.SceneStateSetter;

public class JSLocationHelper {

    /**
     * Continuation after the permission request. When granted, it starts a location request whose
     * result reaches the callback through LocationListenerAdapter; otherwise it replies at once
     * with code -1, the NOT_PERMISSION value.
     */
    public static void requestLocation(final JsApiCallback callback, boolean ignoreXSign, Boolean granted) {
        if (granted) {
            LocationListenerAdapter listener = new LocationListenerAdapter(callback);
            UcLocationManager.getInstance().requestLocation(listener, ignoreXSign);
        } else {
            sendLocationResult(-1, null, callback);
        }
    }

    /**
     * Lets LocationListenerAdapter report a failure; only the code is sent, with no location
     * fields.
     */
    static void callbackError(int code, JsApiCallback callback) {
        sendLocationResult(code, null, callback);
    }

    /**
     * Reports a received fix with code SUCCESS; a null location still ends up as UNKNOWN_ERROR in
     * sendLocationResult.
     */
    static void callbackLocation(UcLocation location, JsApiCallback callback) {
        sendLocationResult(0, location, callback);
    }

    /**
     * The code is always set, and the nine location fields are set only when loc is non-null. With
     * isUcJsApi the raw latitude and longitude are divided by 360000, so a stored 10800000 becomes
     * 30.0; otherwise they pass through unchanged. Any exception is logged and the JSON built so
     * far is still returned.
     */
    private static String buildLocationJson(@LOCATION_ERROR_CODE int code, UcLocation loc, boolean isUcJsApi) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            if (null != loc) {

                jsonObject.put("Latitude", isUcJsApi ? loc.getLatitude() / 360000d : loc.getLatitude());
                jsonObject.put("Longitude", isUcJsApi ? loc.getLongitude() / 360000d : loc.getLongitude());
                jsonObject.put("Country", loc.getCountry());
                jsonObject.put("Province", loc.getProvince());
                jsonObject.put("City", loc.getCity());
                jsonObject.put("District", loc.getDistrict());
                jsonObject.put("formattedAddress", loc.getAddress());
                jsonObject.put("street", loc.getRoad());
                jsonObject.put("POIName", loc.getPoiName());
            }
        } catch (Exception e) {
            Logger2.error("", e);
        }
        return jsonObject.toString();
    }


    /**
     * 获取当前GPS位置
     *
     * @param params {
     *               "checkPermission": false, //是否要检查权限，仅在权限不足的情况下生效，开发者可以指定自定义的权限文案
     *               "permissionDescTitle": ""，
     *               "permissionDescContent": ""
     *               "ignoreXSign": false
     *               "scene": //LocationScene 的名称
     *               }
     */
    public static void getLocation(JSONObject params, int apiLevel, String scene, JsApiCallback callback) {
        // With no callback there is nowhere to reply, so the call does nothing.
        if (callback == null) {
            return;
        }
        boolean retryGetPermission = false;
        boolean useCache = false;
        boolean checkPermission = false;
        String permissionDescTitle = null;
        String permissionDescContent = null;
        String entry = "";
        LocationScene locationScene = null;
        boolean ignoreXSign = false;
        // Without params every option keeps its default and locationScene stays null.
        if (null != params) {
            checkPermission = params.optBoolean("checkPermission");
            useCache = params.optBoolean("useCache");
            // The showPermissionDescDialog key feeds retryGetPermission, which later sets
            // setShowPermissionDescDialog on the permission request.
            retryGetPermission = params.optBoolean("showPermissionDescDialog");
            permissionDescTitle = params.optString("permissionDescTitle");
            permissionDescContent = params.optString("permissionDescContent");
            entry = params.optString("entry");
            String sceneName = params.optString("scene");
            int wtf = SceneStateSetter.currentState;
            locationScene = LocationScene.COMMON;
            try {
                // A name that matches no LocationScene constant makes valueOf throw, leaving
                // COMMON in place.
                locationScene = LocationScene.valueOf(sceneName);
            } catch (Throwable e) {

            }
            ignoreXSign = params.optBoolean("ignoreXSign", false);
        }
        // A missing or empty entry falls back to Location_JsApi.
        entry = TextUtils.isEmpty(entry) ? "Location_JsApi" : entry;

        // useCache answers before any context, permission or network check. The cached coordinates
        // go out with isUcJsApi true and are thus divided by 360000, unlike a fresh fix. When
        // there is no cached fix, the reply is UNKNOWN_ERROR with code NOT_CACHE (-3).
        if (useCache) {
            UcLocation loc = UcLocationManager.getInstance().getCachedLocation();
            if (loc != null) {
                double lat = loc.getLatitude();
                double lng = loc.getLongitude();
                String country = loc.getCountry();
                String city = loc.getCity();
                String pv = loc.getProvince();
                String dist = loc.getDistrict();
                callback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK,
                        buildLocationJson(0, loc, true)));
            } else {
                callback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR,
                        buildLocationJson(LOCATION_ERROR_CODE.NOT_CACHE, null, false)));
            }
            return;
        }

        Context context = AppContextHolder.getContext();
        if (null == context) {
            // With no application context the reply is ERROR (-4).
            sendLocationResult(LOCATION_ERROR_CODE.ERROR, null, callback);
            return;
        }
        // Missing permission ends the call only when checkPermission is false; with
        // checkPermission true the flow goes on to prompt. Example: no location permission and
        // checkPermission false gives code -1.
        if (!PermissionChecker.hasPermissions(context, PermissionConstants.LOCATION_PERMISSIONS) && !checkPermission) {
            sendLocationResult(LOCATION_ERROR_CODE.NOT_PERMISSION, null, callback);
            return;
        }
        // Without a network connection the reply is REQUEST_ERROR (-2), before any permission
        // prompt appears.
        if (!NetworkUtil.isConnected()) {
            sendLocationResult(LOCATION_ERROR_CODE.REQUEST_ERROR, null, callback);
            return;
        }

        // The builder carries the dialog switch, the custom title and content, and the entry into
        // the permission request.
        PermissionRequest.PermissionRequestBuilder builder = new PermissionRequest.PermissionRequestBuilder();
        builder.setShowPermissionDescDialog(retryGetPermission);
        builder.setPermissionDescTitle(permissionDescTitle);
        builder.setPermissionDescContent(permissionDescContent);
        builder.setEntry(entry);
        PermissionRequest permissionRequest = new PermissionRequest(builder);
        // Copied into an effectively final local so the lambda can capture it.
        boolean finalIgnoreXSign = ignoreXSign;
        // The reply comes later, from requestLocation once the permission result arrives.
        PermissionsUtil.requestLocationPermission(granted -> requestLocation(callback, finalIgnoreXSign, granted), permissionRequest, locationScene);
    }

    /**
     * Sends OK with the full location JSON only when code is SUCCESS and a location is present.
     * Every other combination, including SUCCESS with a null location, sends UNKNOWN_ERROR whose
     * JSON carries only the given code. Coordinates here are never divided.
     */
    private static void sendLocationResult(@LOCATION_ERROR_CODE int code, UcLocation loc, JsApiCallback callback) {
        if (code == LOCATION_ERROR_CODE.SUCCESS && loc != null) {
            double lat = loc.getLatitude();
            double lng = loc.getLongitude();
            String country = loc.getCountry();
            String city = loc.getCity();
            String pv = loc.getProvince();
            String dist = loc.getDistrict();
            callback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK,
                    buildLocationJson(LOCATION_ERROR_CODE.SUCCESS, loc, false)));
        } else {
            callback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR,
                    buildLocationJson(code, null, false)));
        }
    }


    /**
     * Runs an asynchronous POI search for keywords with page size pageCount, optionally bounded
     * around lat/lng by range, and replies once from the listener. Outcomes reported by the search
     * itself arrive with OK status and errorCode set. Only construction errors and JSON errors use
     * UNKNOWN_ERROR.
     */
    public static void searchPoi(final String taskId, boolean hasBound, String keywords, double lat, double lng, int range, String country, String pCode, int pageCount, @NonNull final JsApiCallback callback) {
        PoiSearch.Query query = new PoiSearch.Query(keywords, pCode, country);
        query.setPageSize(pageCount);
        PoiSearch poiSearch;
        try {
            // Construction may throw; in that case the search is never started.
            poiSearch = new PoiSearch(AppContextHolder.getContext(), query);
        } catch (Exception e) {
            // If the search cannot be created, the error is sent to the callback.
            callback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR,
                    e.getLocalizedMessage()));
            return;
        }
        // Without hasBound, lat, lng and range are ignored and the search has no area bound.
        if (hasBound) {
            LatLonPoint latlng = new LatLonPoint(lat, lng);
            poiSearch.setBound(new PoiSearch.SearchBound(latlng, range));
        }
        // One response object is filled by whichever branch the listener takes.
        final JSONObject response = new JSONObject();
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiItemSearched(PoiItem item, int code) {
            }

            @Override
            public void onPoiSearched(PoiResult result, int code) {
                // Only this callback produces a reply. Code 1000 with a result for this same query
                // leads to the item list, or to errorCode 1000 when there are no items. Code 1000
                // with a null result or another query sends nothing. Any other code sends
                // errorCode set to that code.
                if (code == 1000) {
                    if (result != null && result.getQuery() != null && result.getQuery().equals(query)) {
                        if (result.getPois() != null && result.getPois().size() > 0) {
                            try {
                                response.put("taskId", taskId);
                                response.put("errorCode", 0);
                                JSONArray pois_arr = new JSONArray();
                                ArrayList<PoiItem> pois = result.getPois();
                                // Each PoiItem becomes one JSON object. Coordinates are written as
                                // [longitude, latitude] and left as an empty array when the point
                                // is missing.
                                for (PoiItem poiItem : pois) {
                                    JSONObject poi_obj = new JSONObject();
                                    poi_obj.put("id", poiItem.getPoiId());
                                    poi_obj.put("name", poiItem.getTitle());
                                    poi_obj.put("type", poiItem.getTypeDes());
                                    JSONArray location = new JSONArray();
                                    if (poiItem.getLatLonPoint() != null) {
                                        location.put(poiItem.getLatLonPoint().getLongitude());
                                        location.put(poiItem.getLatLonPoint().getLatitude());
                                    }
                                    poi_obj.put("location", location);
                                    poi_obj.put("address", poiItem.getSnippet());
                                    poi_obj.put("tel", poiItem.getTel());
                                    poi_obj.put("distance", poiItem.getDistance());
                                    poi_obj.put("shopinfo", poiItem.getShopID());
                                    poi_obj.put("province", poiItem.getProvinceName());
                                    poi_obj.put("pcode", poiItem.getProvinceCode());
                                    poi_obj.put("citycode", poiItem.getCityCode());
                                    poi_obj.put("adcode", poiItem.getAdCode());
                                    poi_obj.put("postcode", poiItem.getPostcode());
                                    poi_obj.put("pname", poiItem.getProvinceName());
                                    poi_obj.put("cityname", poiItem.getCityName());
                                    poi_obj.put("adname", poiItem.getAdName());
                                    JSONArray photosArr = new JSONArray();
                                    List<Photo> photos = poiItem.getPhotos();
                                    for (Photo photo : photos) {
                                        JSONObject photoObj = new JSONObject();
                                        photoObj.put("title", photo.getTitle());
                                        photoObj.put("url", photo.getUrl());
                                        photosArr.put(photoObj);
                                    }
                                    poi_obj.put("photos", photosArr);
                                    JSONArray entrLocation = new JSONArray();
                                    // The entrance point uses the same [longitude, latitude] order
                                    // and the same empty-array fallback.
                                    if (poiItem.getEnter() != null) {
                                        entrLocation.put(poiItem.getEnter().getLongitude());
                                        entrLocation.put(poiItem.getEnter().getLatitude());
                                    }
                                    poi_obj.put("entr_location", entrLocation);
                                    PoiItemExtension poiItemExtension = poiItem.getPoiExtension();
                                    // A missing extension gives an empty rating string.
                                    poi_obj.put("rating", poiItemExtension != null ? poiItemExtension.getmRating() : "");
                                    pois_arr.put(poi_obj);
                                }
                                // count equals the number of entries in pois.
                                response.put("count", pois.size());
                                response.put("pois", pois_arr);
                                Objects.toString(response);
                                callback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK, response));
                            } catch (JSONException e) {
                                callback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR,
                                        e.getLocalizedMessage()));
                            }
                        } else {
                            // An empty item list is still reported as OK, told apart only by
                            // errorCode 1000.
                            try {
                                response.put("taskId", taskId);
                                response.put("errorCode", 1000);
                            } catch (JSONException e) {
                            }
                            callback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK, response));
                        }
                    }
                } else {
                    try {
                        response.put("taskId", taskId);
                        response.put("errorCode", code);
                    } catch (JSONException e) {
                    }
                    callback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK, response));
                }
            }
        });
        // The listener is attached before the search starts, so the asynchronous result has a
        // receiver.
        poiSearch.searchPOIAsyn();
    }

    /**
     * Values for the code field of location replies. The constants are implicitly public static
     * final ints, and the annotation marks int parameters that take them.
     */
    @interface LOCATION_ERROR_CODE {
        int SUCCESS = 0;
        int NOT_PERMISSION = -1;
        int REQUEST_ERROR = -2;
        int NOT_CACHE = -3;
        int ERROR = -4;
    }
}
