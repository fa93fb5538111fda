/*
 * Relays video export events from the template exporter to the publish window: a failure or cancel
 * schedules the window's handler on its coroutine scope, and a successful export passes the output
 * path to the window's upload. Every callback first asks InstrumentAPI whether the hook supports
 * its index and, if so, gives the hook itself and its arguments in place of the local branch.
 */
package com.talvovex.publish

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.alrivik.feature.videotemplate.export.MivoViaTemplateExporter
import kotlinx.coroutines.launch

class ComplexVideoExportListener(
    private val window: AIStudioPublishWindow,
) : MivoViaTemplateExporter.ExportListener {
    override fun onStart() {
        val args = arrayOf(this)
        val surgeon = `$surgeonFlag`
        val index = "1"
        // onStart and onProgress have no local branch, so when the hook does not support their
        // index the start and progress events are dropped.
        if (InstrumentAPI.support(surgeon, index)) {
            surgeon!!.`surgeon$dispatch`(index, args)
        }
    }

    override fun onProgress(progress: Int) {
        val args = arrayOf(this, progress)
        val surgeon = `$surgeonFlag`
        val index = "2"
        if (InstrumentAPI.support(surgeon, index)) {
            surgeon!!.`surgeon$dispatch`(index, args)
        }
    }

    override fun onFail(code: Int, message: String?) {
        val args = arrayOf(this, code, message)
        val surgeon = `$surgeonFlag`
        val index = "3"
        if (InstrumentAPI.support(surgeon, index)) {
            surgeon!!.`surgeon$dispatch`(index, args)
        } else {
            // Launched on the window's scope rather than called inline, so handleFail runs in a
            // coroutine and may finish after onFail returns.
            window.scope.launch {
                window.handleFail()
            }
        }
    }

    override fun onSuccess(outputPath: String) {
        val args = arrayOf(this, outputPath)
        val surgeon = `$surgeonFlag`
        val index = "4"
        if (InstrumentAPI.support(surgeon, index)) {
            surgeon!!.`surgeon$dispatch`(index, args)
        } else {
            window.uploadVideo(outputPath)
        }
    }

    override fun onCancel() {
        val args = arrayOf(this)
        val surgeon = `$surgeonFlag`
        val index = "5"
        if (InstrumentAPI.support(surgeon, index)) {
            surgeon!!.`surgeon$dispatch`(index, args)
        } else {
            window.scope.launch {
                window.handleCancel()
            }
        }
    }

    companion object {
        // Hot-patch hook, assigned by the patch framework by its field name
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }
}
