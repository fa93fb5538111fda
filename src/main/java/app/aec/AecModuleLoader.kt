/*
 * Loads the onnxruntime split module through AbsSplitLoader by naming the module and the class
 * that implements it, and supplies a no-op engine as the empty implementation. The shared instance
 * is created once, under a synchronized lazy.
 */
package app.aec

import android.content.Context
import com.alrivik.bundle.AbsSplitLoader
import com.alrivik.feature.livechat.aec.IAecEngine
import com.alrivik.feature.livechat.aec.ResultDataCallback
import kotlin.LazyThreadSafetyMode

/**
 * onnxruntime 分包模块的加载器，模块未就绪时返回空实现。
 */
class AecModuleLoader : AbsSplitLoader() {

    companion object {
        val instance: AecModuleLoader by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AecModuleLoader()
        }
    }

    override fun initModuleSuccess() {
    }

    override fun getModuleName(): String {
        return "onnxruntime"
    }

    override fun getModuleImplClass(): String {
        return "com.bririlin.onnxruntime.AecEngineWrapper"
    }

    private val emptyEngineLazy = lazy {
        EmptyAecEngine()
    }

    /**
     * The empty engine is built at most once per loader and then reused. Its init returns 0, which
     * AecAlgorithmManager counts as success.
     */
    override fun getModuleEmptyImpl(): Any? = emptyEngineLazy.value

    internal class EmptyAecEngine : IAecEngine {
        override fun init(context: Context): Int {
            return 0
        }

        override fun process(
            context: Context,
            audioByte: ByteArray,
            needVadResult: Boolean,
            energy: Float,
            resultDataCallback: ResultDataCallback
        ) {
        }

        override fun release() {
        }
    }
}
