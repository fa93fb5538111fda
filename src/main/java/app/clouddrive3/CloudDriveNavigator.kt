package app.clouddrive3

import codec.JsonCodec
import jsonutil.JsonUtils
import app.request.DeeplinkRouter
import com.bririlin.clouddrive.homepage.model.UserInfoProxy
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import com.bririlin.clouddrive.flutter.CloudAppPlugin
import kotlin.jvm.JvmStatic
import kotlin.reflect.typeOf
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.serializer

object CloudDriveNavigator {
    @JvmStatic
    fun openFileView(fileModel: FileModel, params: Map<String, Any?>): Boolean {
        val json = JsonCodec.json()
        val rawMap = (json.encodeToJsonElement(json.serializersModule.serializer(typeOf<FileModel>()), fileModel) as? JsonObject)
            ?.let { JsonUtils.toMap(it) } ?: linkedMapOf<String, Any?>()
        val map = mutableMapOf<String, Any>()
        rawMap.forEach { (key, value) ->
            when {
                value == null -> {}
                value == "null" -> {}
                value is String && value.isEmpty() -> {}
                value is List<*> && value.isEmpty() -> {}
                value is Map<*, *> && value.isEmpty() -> {}
                value is Array<*> && value.isEmpty() -> {}
                value is IntArray && value.isEmpty() -> {}
                else -> {
                    map[key] = value
                }
            }
        }
        val ni = mapOf<String, Any>(
            "withContainer" to true,
            "nativeScene" to "native_home",
            "windowAnimation" to "alpha"
        )
        val realParams = ni + params
        return CloudAppPlugin.openFile(
            mapOf(
                "fileModel" to map,
                "params" to realParams
            )
        )
    }

    fun openFlutterPage(
        path: String,
        params: Map<String, Any?>? = null,
        statParams: Map<String, Any?>? = null,
        backgroundColor: String? = null,
        animMode: String? = null,
        forceLogin: Boolean = true
    ) {
        if (forceLogin && !UserInfoProxy.getInstance().isLogin) {
            UserInfoProxy.getInstance().showLoginWindow()
            return
        }
        val map: HashMap<String?, Any?> = java.util.HashMap()
        map["statParams"] = statParams ?: emptyMap<Nothing, Nothing>()

        val flutterViewMode = linkedMapOf<String?, Any?>()
        flutterViewMode["immerse"] = true
        backgroundColor?.let {
            flutterViewMode["background_color"] = it
        }
        map["flutter_view_mode"] = flutterViewMode

        val windowModel = linkedMapOf<String?, Any?>()
        animMode?.let {
            windowModel["anim_mode"] = it
        }
        map["window_mode"] = windowModel

        map["params"] = params ?: emptyMap<Nothing, Nothing>()
        val url = (DeeplinkRouter.getInstance() as DeeplinkRouter).buildUrl("flutter", "cloud_disk", path, map, false, null)
        (DeeplinkRouter.getInstance() as DeeplinkRouter).handle(url)
    }

    fun openFlutterView(
        path: String,
        params: Map<String, Any?>,
        backgroundColor: String? = null,
        forceLogin: Boolean = true
    ) {
        if (forceLogin && !UserInfoProxy.getInstance().isLogin) {
            UserInfoProxy.getInstance().showLoginWindow()
            return
        }
        val map: HashMap<String?, Any?> = java.util.HashMap()

        val flutterViewMode = linkedMapOf<String?, Any?>()
        flutterViewMode["immerse"] = true
        backgroundColor?.let {
            flutterViewMode["background_color"] = it
        }
        map["flutter_view_mode"] = flutterViewMode

        map.putAll(params)
        val url = (DeeplinkRouter.getInstance() as DeeplinkRouter).buildUrl("flutter", "cloud_disk", path, map, false, null)
        (DeeplinkRouter.getInstance() as DeeplinkRouter).handle(url)
    }
}
