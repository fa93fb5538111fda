package com.bririlin.kmp_ai_studio.image_editor_v2.provider

import com.bririlin.kmp.base.kmp_base.AppContextProvider
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.image_editor.render.RenderDelegate
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsRDownloader
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsResourceDownloadHelper
import com.bririlin.kmp_ai_studio.stackrunner.StackRunner
import kotlinx.coroutines.launch
import java.util.concurrent.locks.ReentrantLock

/**
 * The editor's process-wide state: the render handlers of the editor that is open, the lock that
 * guards the shared resource data, and the warm-up of the editor's resources.
 */
object AsEditorManager {

    /** Guards the resource data shared by the editor panels. */
    val lock: ReentrantLock = ReentrantLock()

    @Volatile
    private var currentDelegate: RenderDelegate? = null

    private val runner: StackRunner by lazy { StackRunner() }

    /** The runner of the editor's step batches. */
    fun stackRunner(): StackRunner = runner

    /** This manager (for callers that reach it through an instance). */
    val instance: AsEditorManager get() = this

    /** The render handlers of the editor that is open, or null when none is. */
    val renderDelegate: RenderDelegate? get() = currentDelegate

    fun renderDelegate(): RenderDelegate? = currentDelegate

    /** The render handlers of the editor that is open; see [renderDelegate]. */
    fun getCurrentRenderSession(): RenderDelegate? = currentDelegate

    /**
     * Opens an editor with [delegate] as its render handlers, then loads the resource list and
     * downloads the resources the editor needs at start.
     */
    suspend fun preloadEditor(delegate: RenderDelegate) {
        currentDelegate = delegate
        AsRDownloader.getInstance().initAndPreload()
    }

    /** Forgets the render handlers of the editor that closed. */
    fun release(delegate: RenderDelegate? = null) {
        if (delegate == null || delegate == currentDelegate) currentDelegate = null
    }

    /**
     * Makes sure the effect engine's model is on disk, downloading the preload resources when it
     * is not, and starts the downloads of [nodeWrapper]'s files when one is given. Returns whether
     * the model is ready.
     */
    suspend fun ensureHsResource(nodeWrapper: NodeWrapper?): Boolean {
        if (!AsResourceDownloadHelper.isModelReady()) {
            AsRDownloader.getInstance().initAndPreload()
        }
        nodeWrapper?.let { AsResourceDownloadHelper.prepareNodeDownloads(it) }
        return AsResourceDownloadHelper.isModelReady()
    }

    /** Loads the resource list in the background, so the editor opens faster. */
    fun prepare() {
        AppContextProvider.appScope().launch {
            runCatching { AsEditorDataProvider.instance.getResourcesRefreshIfNeed() }
        }
    }

    /** Loads the resource list and downloads the preload resources in the background. */
    fun preload() {
        AsRDownloader.getInstance().preload()
    }
}
