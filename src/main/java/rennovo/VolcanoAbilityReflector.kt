/*
 * Drives an image-effect helper and a logger interface that are loaded by class name through the
 * app class loader. ensureHelper loads the helper class and builds one instance, and every public
 * method forwards through invokeHelper, which looks the target up by name on each call. init also
 * hands the caller's logger to the helper through a dynamic proxy.
 */
package rennovo

import android.content.Context
import android.graphics.Bitmap
import appcontext.AppContextHolder
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import kotlin.reflect.KClass
import kotlin.reflect.full.memberFunctions

class VolcanoAbilityReflector {
    private var helperClass: KClass<*>? = null
    private var helper: Any? = null
    private var loggerClazz: Class<*>? = null

    /**
     * Both fields are cached, so the class load and construction run once; isAccessible permits a
     * non-public constructor.
     */
    private fun ensureHelper() {
        if (helperClass == null) {
            val thatClazz = AppContextHolder.context.classLoader.loadClass(
                "com.brarelor.meltabex.VolcanoSdkAbilityHelper"
            )
            helperClass = thatClazz.kotlin
        }
        if (helper == null) {
            helper = helperClass?.java?.getDeclaredConstructor()
                ?.apply { isAccessible = true }
                ?.newInstance()
        }
    }

    /**
     * Matches by name only, so with overloads the first function found is called; returns null
     * when no helper exists or no function has that name. Outside init, load and call failures
     * reach the caller.
     */
    private fun invokeHelper(methodName: String, vararg args: Any?): Any? {
        ensureHelper()
        val method = helper?.let { helperInstance ->
            helperInstance::class.memberFunctions.find { it.name == methodName }
        } ?: return null

        return method.call(helper, *args)
    }

    /**
     * 输入一张图片，输出增强后的图片
     */
    fun applyEffect(bitmap: Bitmap): Bitmap? {
        return invokeHelper("getEffectedBitmap", bitmap) as Bitmap?
    }

    fun init(context: Context, logger: ReadSettingsCallback) {
        try {
            ensureHelper()
            if (this.loggerClazz == null) {
                this.loggerClazz = AppContextHolder.context.classLoader.loadClass(
                    "com.brarelor.meltabex.VolcanoSdkLogger"
                )
            }

            // The proxy implements the loaded logger interface and sends every call on it to
            // dispatchLog.
            val logDispatcher = Proxy.newProxyInstance(
                AppContextHolder.context.classLoader,
                arrayOf(this.loggerClazz)
            ) { proxy, method, args ->
                dispatchLog(logger, proxy, method, args)
            }

            invokeHelper("init", context, logDispatcher)
        } catch (throwable: Throwable) {
            logger.logError("VolcanoSdkAbilityReflectionHelper init failed: ${throwable.message}")
        }
    }

    fun setComposeNodes(nodes: Array<String>) {
        invokeHelper("setComposeNodes", nodes)
    }

    fun updateComposerNodeIntensity(
        node: String,
        keyArray: Array<String>,
        intensityArray: FloatArray
    ) {
        invokeHelper("updateComposerNodeIntensity", node, keyArray, intensityArray)
    }

    companion object {
        private fun dispatchLog(
            logger: ReadSettingsCallback,
            proxy: Any?,
            method: Method,
            args: Array<out Any?>?
        ) {
            // Only onLogD and onLogE are forwarded; other calls are ignored, and a null argument
            // array or null message becomes an empty string.
            when (method.name) {
                "onLogD" -> logger.logDebug(args?.get(0) as String? ?: "")
                "onLogE" -> logger.logError(args?.get(0) as String? ?: "")
            }
        }
    }
}
