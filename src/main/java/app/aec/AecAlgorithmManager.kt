/*
 * Brings up the echo-cancellation engine held in the shared engine field. If the split module is
 * already installed, it fetches the engine and initialises it at once; otherwise it starts an
 * install, and ModuleInstallCallback does the same work on success. The caller's callback gets
 * true only when init returns 0. processAudio and release forward to the engine and do nothing
 * while it is null, so they only take effect after a successful initEngine.
 */
package app.aec

import android.content.Context
import com.uc.sdk.ulog.ULog
import com.alrivik.bundle.AbsSplitLoader
import com.alrivik.feature.livechat.aec.IAecEngine
import com.alrivik.feature.livechat.aec.ResultDataCallback

/**
 * 回声消除引擎管理：模块未安装时先下载安装，再初始化引擎。
 */
object AecAlgorithmManager {
    var engine: IAecEngine? = null

    fun initEngine(context: Context, callback: (Boolean) -> Unit) {
        val aecModuleLoader = AecModuleLoader.instance
        if (aecModuleLoader.isModuleInstall()) {
            ULog.i("AECAlgorithmManager", "已经下载过了直接初始化")
            engine = aecModuleLoader.getModule() as IAecEngine?
            callback(engine?.init(context) == 0)
        } else {
            ULog.i("AECAlgorithmManager", "开始下载...")
            val startTime = System.currentTimeMillis()
            // startTime is captured before the install begins so that the callback can log how
            // long the install took.
            aecModuleLoader.installModule(ModuleInstallCallback(startTime, context, callback), false)
        }
    }

    fun processAudio(context: Context, audioByte: ByteArray, needVadResult: Boolean, energy: Float, resultDataCallback: ResultDataCallback) {
        engine?.process(context, audioByte, needVadResult, energy, resultDataCallback)
    }

    fun release() {
        engine?.release()
    }

    class ModuleInstallCallback(private val startTime: Long, private val context: Context, private val initEngineCallback: (Boolean) -> Unit) :
        AbsSplitLoader.InstallCallback {

        override fun onFail(errorCode: Int, errorMsg: String?) {
            ULog.i("AECAlgorithmManager", "失败安装耗时: ${System.currentTimeMillis() - startTime} ms")
            // Failure leaves engine untouched, so an engine set by an earlier run stays in place.
            initEngineCallback(false)
        }

        override fun onSuccess() {
            ULog.i("AECAlgorithmManager", "成功安装耗时: ${System.currentTimeMillis() - startTime} ms")
            engine = AecModuleLoader.instance.getModule() as IAecEngine?
            initEngineCallback(engine?.init(context) == 0)
        }
    }
}
