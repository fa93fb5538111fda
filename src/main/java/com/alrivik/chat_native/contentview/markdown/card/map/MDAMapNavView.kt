/*
 * Shows a fixed, non-interactive AMap route preview inside a FrameLayout: setMapData parses route
 * JSON into points, draws a polyline with start and end markers, and fits the camera to them. The
 * view keeps its markers and route polyline so a later setMapData or clearRoute can remove them,
 * and it records the data ID and traffic type it was last given. captureScreenshot suspends until
 * the map returns a bitmap or three seconds pass. clearRoute takes the view out of its parent, and
 * destroyMap also ends the MapView lifecycle and passes the view to MDAMapHelper.
 */
package com.alrivik.chat_native.contentview.markdown.card.map

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.content.res.AppCompatResources
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.MapsInitializer
import com.amap.api.maps.model.CustomMapStyleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.amap.apis.utils.core.api.AMapUtilCoreApi
import com.bririlin.browser.R
import com.bririlin.kmp.base.cms.CMSServiceUtil
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.thread.ThreadManager
import logging.Logger2
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import org.json.JSONObject
import util.DimenUtil

class MDAMapNavView(context: Context) : FrameLayout(context) {

    private val mapView: MapView

    /**
     * Becomes true once the map's loaded listener fires and is never reset here.
     */
    var mapLoaded = false

    private var nightMode = false

    /**
     * Holds the three markers drawn by the last successful setMapData so that they can be removed
     * before redrawing or on clearRoute.
     */
    private val markers = mutableListOf<Marker>()

    /**
     * A non-null value means a route is already drawn, and setMapData then animates the camera
     * instead of jumping.
     */
    private var routePolyline: Polyline? = null

    /** 清除路线时、从父容器移除前调用的回调 */
    var onRemoveFromParentCallback: (() -> Unit)? = null

    /** 地图容器最后一次从窗口中分离的时间戳 */
    var onDetachedFromWindowTime = 0L

    /** 当前地图实例绑定的数据 ID */
    var dataId: String = ""

    /** 当前地图实例绑定的交通类型 */
    var trafficType: TrafficType = TrafficType.DRIVER

    init {
        // The privacy flags are set before the MapView is constructed, so the map instance is
        // created with consent already recorded.
        MapsInitializer.updatePrivacyShow(context, true, true)
        MapsInitializer.updatePrivacyAgree(context, true)
        AMapUtilCoreApi.setCollectInfoEnable(false)

        mapView = MapView(context)
        // An empty Bundle is passed, so the map starts without any restored state.
        mapView.onCreate(Bundle())
        // With every gesture and the zoom buttons off, the map only shows what setMapData draws.
        mapView.map.uiSettings.apply {
            isZoomControlsEnabled = false
            isTiltGesturesEnabled = false
            isScrollGesturesEnabled = false
            isZoomGesturesEnabled = false
            isRotateGesturesEnabled = false
        }
        // The first style always uses day mode because nightMode starts false, and setTheme
        // switches it later.
        mapView.map.setCustomMapStyle(
            CustomMapStyleOptions()
                .setStyleId(getStyleId(nightMode))
                .setEnable(true)
        )

        mapView.map.setOnMapLoadedListener {
            mapLoaded = true
        }
        addView(mapView)
    }

    /**
     * 彻底销毁地图容器。
     */
    fun destroyMap() {
        // Removing the route first also runs onRemoveFromParentCallback and detaches the view
        // before the MapView is destroyed.
        clearRoute()
        mapView.onDestroy()
        MDAMapHelper.releaseNavView(this)
    }

    /**
     * 根据经纬度列表构建包围盒。
     */
    fun buildBounds(latLngs: List<LatLng>): LatLngBounds? {
        // setMapData calls this only with a non-empty point list.
        val builder = LatLngBounds.builder()
        latLngs.forEach {
            builder.include(it)
        }
        return builder.build()
    }

    /**
     * 根据明暗模式返回自定义地图样式 ID。
     */
    fun getStyleId(nightMode: Boolean): String {
        return if (nightMode) {
            CMSServiceUtil.getParam("cms_amap_custom_night_style_id", "c3818792dfa3dde509bdaa819e8f1b73")
        } else {
            CMSServiceUtil.getParam("cms_amap_custom_style_id", "52d40ba6a442b2d609685d4bf1707637")
        }
    }

    /**
     * 执行地图截图并挂起当前协程等待结果，超时返回 null。
     */
    suspend fun captureScreenshot(): Bitmap? {
        // The shared flag lets either the three-second timer or the screenshot callback resume the
        // continuation, and whichever runs second sees the flag set and does nothing.
        return suspendCoroutine { continuation ->
            val called = AtomicBoolean(false)
            ThreadManager.postDelayed(2, Runnable {
                if (called.get().not()) {
                    called.set(true)
                    // A timeout yields null, the same result as a failed screenshot.
                    continuation.resume(null)
                }
            }, 3_000L)
            mapView.map.getMapScreenShot(ScreenShotCallback(called, continuation))
        }
    }

    /**
     * 高德地图截图回调，只恢复一次协程。
     */
    private class ScreenShotCallback(
        private val called: AtomicBoolean,
        private val continuation: Continuation<Bitmap?>
    ) : AMap.OnMapScreenShotListener {
        override fun onMapScreenShot(bitmap: Bitmap?) {
            if (called.get()) {
                return
            }
            called.set(true)
            if (bitmap != null) {
                continuation.resumeWith(Result.success(bitmap))
            } else {
                continuation.resumeWith(Result.success(null))
            }
        }

        /**
         * Only the single-argument callback resumes the coroutine, and this overload is left
         * empty.
         */
        override fun onMapScreenShot(bitmap: Bitmap?, i: Int) {
        }
    }

    /**
     * 解析折线点位字符串并返回经纬度列表。
     */
    fun parsePolyline(polyline: String): List<LatLng> {
        val result = mutableListOf<LatLng>()
        // Each point is "longitude,latitude", so "116.3,39.9;116.4,40.0" gives LatLng(39.9, 116.3)
        // and LatLng(40.0, 116.4). Trailing empty parts are dropped, so "116.3,39.9," still counts
        // as two values. Any entry without exactly two values is skipped, and a non-numeric value
        // throws, which setMapData catches.
        polyline.split(";").forEach {
            val point = it.split(",").dropLastWhile { part -> part.isEmpty() }
            if (point.size == 2) {
                result.add(LatLng(point[1].toDouble(), point[0].toDouble()))
            }
        }
        return result
    }

    /**
     * 清除地图上的路线与标记，并从父容器中移除当前地图容器。
     */
    fun clearRoute() {
        // The callback runs while the view is still attached to its parent.
        onRemoveFromParentCallback?.invoke()
        val parent = parent
        if (parent is ViewGroup) {
            parent.removeView(this)
        }
        routePolyline?.remove()
        routePolyline = null
        markers.forEach {
            it.remove()
        }
        markers.clear()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Zero marks the view as attached, and detaching sets a timestamp.
        onDetachedFromWindowTime = 0
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The detach time is recorded before trimNavViews runs.
        onDetachedFromWindowTime = System.currentTimeMillis()
        MDAMapHelper.trimNavViews()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The margin counts from the bottom. For example, at a height of 600px with 36dp equal to
        // 108px, it is 492px, which puts the logo about 36dp below the top edge.
        mapView.map.uiSettings.logoBottomMargin =
            height - DimenUtil.dpToPx(36f)
    }

    /**
     * 解析路线数据并将路线、关键点和边界绘制到地图上。
     */
    fun setMapData(trafficType: TrafficType, dataId: String, mapData: String?) {
        // Empty data returns before dataId and trafficType change, so the view keeps its previous
        // binding and drawing.
        if (TextUtils.isEmpty(mapData)) {
            return
        }
        this.trafficType = trafficType
        this.dataId = dataId
        // Points are gathered in order: for each segment, walking steps and then bus lines,
        // followed by the top-level steps.
        val points = mutableListOf<LatLng>()
        try {
            val root = JSONObject(mapData!!)
            val segments = root.optJSONArray("segments")
            if (segments != null) {
                for (i in 0 until segments.length()) {
                    val segment = segments.getJSONObject(i)
                    segment.optJSONObject("walking")?.optJSONArray("steps")?.let { walkSteps ->
                        for (j in 0 until walkSteps.length()) {
                            val polyline = walkSteps.getJSONObject(j).optString("polyline")
                            if (!TextUtils.isEmpty(polyline)) {
                                points.addAll(parsePolyline(polyline))
                            }
                        }
                    }

                    segment.optJSONObject("bus")?.optJSONArray("buslines")?.let { buslines ->
                        // 开关开启时只取第一条公交线路
                        val maxIndex =
                            if (MapFeatureSwitch.isNavFixEnabled()) minOf(1, buslines.length()) else buslines.length()
                        for (j in 0 until maxIndex) {
                            val polyline = buslines.getJSONObject(j).optString("polyline")
                            if (!TextUtils.isEmpty(polyline)) {
                                points.addAll(parsePolyline(polyline))
                            }
                        }
                    }
                }
            }

            root.optJSONArray("steps")?.let { steps ->
                for (i in 0 until steps.length()) {
                    val polyline = steps.getJSONObject(i).optString("polyline")
                    if (!TextUtils.isEmpty(polyline)) {
                        points.addAll(parsePolyline(polyline))
                    }
                }
            }
            // A route with no usable points leaves the existing markers and polyline on the map.
            if (points.isEmpty()) {
                return
            }
        } catch (e: Exception) {
            Logger2.error("setMapData error", e)
            return
        }
        try {
            markers.forEach {
                it.remove()
            }
            markers.clear()
            // The start point gets a 12dp blue dot with a white stroke, drawn above the polyline
            // at zIndex 10.
            mapView.map.addMarker(MarkerOptions().position(points.first()).zIndex(11f).icon(View(mapView.context).apply {
                background = GradientDrawable().apply {
                    setStroke(DimenUtil.dpToPx(2f), Color.WHITE)
                    setColor(ResourceUtil.getColor("Quark_Blue"))
                    cornerRadius = DimenUtil.dpToPx(6f).toFloat()
                    setSize(DimenUtil.dpToPx(12f), DimenUtil.dpToPx(12f))
                }
                layoutParams = ViewGroup.LayoutParams(DimenUtil.dpToPx(12f), DimenUtil.dpToPx(12f))
            })).let {
                markers.add(it)
            }
            // The end point gets a red dot of the same size.
            mapView.map.addMarker(MarkerOptions().position(points.last()).zIndex(11f).icon(View(mapView.context).apply {
                background = GradientDrawable().apply {
                    setStroke(DimenUtil.dpToPx(2f), Color.WHITE)
                    setColor(ResourceUtil.getColor("Warning_Red"))
                    cornerRadius = DimenUtil.dpToPx(6f).toFloat()
                    setSize(DimenUtil.dpToPx(12f), DimenUtil.dpToPx(12f))
                }
                layoutParams = ViewGroup.LayoutParams(DimenUtil.dpToPx(12f), DimenUtil.dpToPx(12f))
            })).let {
                markers.add(it)
            }
            // An anchor y of 1.5 puts the icon's anchor half its height below its bottom edge, so
            // the end icon sits above the red dot. zIndex 12 draws it over the dot.
            mapView.map.addMarker(MarkerOptions().position(points.last()).zIndex(12f).anchor(0.5f, 1.5f).icon(View(mapView.context).apply {
                background = AppCompatResources.getDrawable(context, R.drawable.ai_chat_map_end_point)
                layoutParams =
                    ViewGroup.LayoutParams(DimenUtil.dpToPx(16f), DimenUtil.dpToPx(18f))
            })).let {
                markers.add(it)
            }

            // This must be read before the old polyline is removed and replaced.
            val needAnim = routePolyline != null
            routePolyline?.remove()
            routePolyline = mapView.map.addPolyline(
                PolylineOptions().addAll(points).width(10f).color(ResourceUtil.getColor("Quark_Blue"))
                    .zIndex(10f)
            )

            val bounds = buildBounds(points)
            // Three sides get 50dp of padding and the last gets 160dp, so the route fits inside
            // the remaining area.
            val update = CameraUpdateFactory.newLatLngBoundsRect(
                bounds,
                DimenUtil.dpToPx(50f),
                DimenUtil.dpToPx(50f),
                DimenUtil.dpToPx(50f),
                DimenUtil.dpToPx(160f)
            )
            if (needAnim) {
                mapView.map.animateCamera(update)
            } else {
                mapView.map.moveCamera(update)
            }
        } catch (e: Exception) {
            Logger2.error("setMapData error", e)
            return
        }
    }

    /**
     * 更新地图主题样式，仅在主题发生变化时刷新自定义地图样式。
     */
    fun setTheme(isNightMode: Boolean) {
        // An unchanged mode returns early so the style is not reapplied.
        if (nightMode == isNightMode) {
            return
        }
        nightMode = isNightMode
        mapView.map.setCustomMapStyle(
            CustomMapStyleOptions()
                .setStyleId(getStyleId(isNightMode))
                .setEnable(true)
        )
    }
}
