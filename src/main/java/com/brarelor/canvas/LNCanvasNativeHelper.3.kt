package com.brarelor.canvas

import android.text.TextUtils
import result.Result2
import com.brarelor.utils.MainThreadChecker
import com.bririlin.kmp.base.kmp_base.AppContextProvider
import com.bririlin.kmp_ai_studio.image_editor.context.ContextKeys
import com.bririlin.kmp_ai_studio.image_editor.context.EditorContext
import com.bririlin.kmp_ai_studio.image_editor.render.effect.EffectNode
import com.bririlin.kmp_ai_studio.image_editor.render.filter.FilterNode
import com.bririlin.kmp_ai_studio.image_editor.render.text.TextNode
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsResourceDownloadHelper
import com.ucweb.common.util.thread.ThreadManager
import appcontext.AppContextHolder
import app.loading.LoadingDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LNCanvasNativeHelper private constructor() : LNCanvasNativeCallback {

    //记录lnfilter的参数
    private var lnFilterPath: String? = null

    //记录特效的参数
    private var oldNodes: List<EffectNode>? = null

    // Runs the empty HS filter on the main dispatcher, immediately when already on the main thread.
    private suspend fun setHSEmptyFilterWithoutDraw(node: FilterNode):Boolean{
        return if (MainThreadChecker.isMainThread()){
            withContext(Dispatchers.Main.immediate){
                setHSEmptyFilterOnMain(node)
            }
        }else{
            withContext(Dispatchers.Main){
                setHSEmptyFilterOnMain(node)
            }
        }
    }
    //空lnfilter重置滤镜
    internal fun setLNEmptyFilter() {
        // The check and the reset both run inside the posted task, so a recorded path is read and
        // cleared on the same thread. After the first call the path is "", and later calls do
        // nothing until a path is recorded again.
        ThreadManager.post(2) {
            if (!TextUtils.isEmpty(this.lnFilterPath)) {
                invokeNativeWhitCheckSetup("updateLNFilter", "", 0, getDensity())
                this.lnFilterPath = ""
            }
        }
    }
    //空lnfilter重置滤镜
    private fun setLNEmptyFilter2() {
        ThreadManager.post(2) {
            if (!TextUtils.isEmpty(this.lnFilterPath)) {
                invokeNativeWhitCheckSetup("updateLNFilter", "", 0, getDensity())
                this.lnFilterPath = ""
            }
        }

    }
    // 加载模型
    internal fun showProgressDialog() {
        LoadingDialog.create(AppContextHolder.getTopActivityContext()).showDialog(AppContextHolder.getTopActivityContext(),"加载资源")
    }
    // Refreshes the model resource paths once their downloads are ready.
    internal fun updateModelsPath(editorContext: EditorContext?) {
        if (AsResourceDownloadHelper.isModelReady()){
            val path = AsResourceDownloadHelper.getModelPath()
            if (path != null){
                setModelResourcePath(path)
            }
        }
        if (AsResourceDownloadHelper.isLightingModelReady()){
            val path = AsResourceDownloadHelper.getLightingModelPath()
            if (path != null){
                setLightningModelResourcePath(path)
                // Once the lighting model path is set, the stored lightningModelKey entry is
                // cleared to null.
                editorContext?.store()?.put(ContextKeys.lightningModelKey(),null)
            }

        }
    }

    private fun updateTextChangeWithoutDraw(nativeHelper: LNCanvasNativeHelper, runnable: Runnable) {
        // setup() runs before the text event is queued. No frame is drawn here, unlike in addText.
        nativeHelper.setup()
        nativeHelper.invokeNativeWhitCheckSetup("queueEventText", runnable)
    }

    /**
     * 添加新文字
     */
    fun addText(name: String, node: TextNode?, isFocus: Boolean) {
        val runnable = createAddTextRunnable(node,name)
        ThreadManager.post(2) {
            // Draws once before queueing the text event, then three more times after: 0..2 gives 3
            // passes, so 4 draws per call.
            nativeDraw(getDensity());
            setup()
            invokeNativeWhitCheckSetup("queueEventText", runnable)
            for (i in 0..2) {
                nativeDraw(getDensity())
            }
        }
    }
    fun applyEffect(
        editorContext: EditorContext?,
        nodes:List<EffectNode>,
        resultCallback: ((Result2<String>) -> Unit)?
    ) {
        // A true result ends the call here, before any model checks.
        if (checkSystemVersionSupport(resultCallback)) return
        if (isModelsPreloaded()) {
            updateModelsPath(editorContext)
            // When the models are preloaded but not valid, nothing is applied and resultCallback
            // is never invoked from this method.
            if (isModelsValid()) {
                didApplyEffect(nodes, resultCallback)
            }
        } else {
            val ioScope = AppContextProvider.ioScope()
            // The dialog is shown from the main scope before the IO job is launched, so it appears
            // before the effect work starts.
            MainScope().launch {
                showProgressDialog()
                ioScope.launch {
                    applyEffectOnIo(editorContext,nodes,resultCallback)
                }
            }
        }
    }

    fun applyEffect2(
        editorContext: EditorContext?,
        nodes:List<EffectNode>,
        resultCallback: ((Result2<String>) -> Unit)?
    ) {
        // Empty nodes are rejected with an empty-message error only when no earlier nodes were
        // recorded. Otherwise an empty list still goes to applyEffect.
        if(oldNodes.isNullOrEmpty()){
            if (nodes.isEmpty()) {
                resultCallback?.invoke(Result2.error(""))
                return
            }
        }
        applyEffect(editorContext, nodes, resultCallback)
    }


    suspend fun applyEffectWithoutDraw(
        nodes: List<EffectNode>
    ): Int {
        // Returns whatever runInModelsReady yields for the no-draw effect application.
        return runInModelsReady {
            didApplyEffectWithoutDraw(nodes)
        }
    }

    fun applyFilter(
        editorContext: EditorContext?,
        node: FilterNode?,
        resultCallback: ((Result2<String>) -> Unit)?
    ) {
        if (checkSystemVersionSupport(resultCallback)) return
        if (isModelsPreloaded()) {
            updateModelsPath(editorContext)
            if (isModelsValid()) {
                didApplyFilter(node, resultCallback)
            }
        } else {
            val ioScope = AppContextProvider.ioScope()
            MainScope().launch {
                showProgressDialog()
                ioScope.launch {
                    applyFilterOnIo(editorContext,node,resultCallback)
                }
            }
        }
    }


    fun applyFilter2(
        editorContext: EditorContext?,
        node: FilterNode?,
        resultCallback: ((Result2<String>) -> Unit)?
    ) {
        if (checkSystemVersionSupport(resultCallback)) return
        if (isModelsPreloaded()) {
            updateModelsPath(editorContext)
            if (isModelsValid()) {
                didApplyFilter2(node, resultCallback)
            }
        } else {
            val ioScope = AppContextProvider.ioScope()
            // Same flow as applyFilter, except the ready path uses didApplyFilter2 and the slow
            // path uses applyFilter2OnIo.
            MainScope().launch {
                showProgressDialog()
                ioScope.launch {
                    applyFilter2OnIo(editorContext,node,resultCallback)
                }
            }
        }
    }


}
