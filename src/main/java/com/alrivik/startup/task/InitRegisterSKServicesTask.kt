/*
 * Startup task that registers this app's implementations of eight interfaces, partly from the scan
 * packages: file-path cache, string fetching, pre-render stat events, scan asset request config,
 * startup step, image compression, startup callback and the LanvoVio helper. Every binding is
 * unconditional and uses a newly created instance. execute returns null once all eight are in
 * place.
 */
package com.alrivik.startup.task

import com.bririlin.scank.feature.asset.request.ScanAssetRequestConfig
import com.bririlin.scank.feature.asset.upload.IImageCompressHelper
import com.bririlin.scank.feature.lanvovio.helper.ILanvoVioHelper
import com.bririlin.launcher.task.StartUpTask
import com.alrivik.startup.impl.LanvoVioHelperImpl
import com.alrivik.startup.impl.FilePathCacheImpl
import com.alrivik.startup.impl.ImageCompressHelperImpl
import com.alrivik.startup.impl.PreRenderStatReporter
import com.alrivik.startup.impl.ScanAssetRequestConfigImpl
import com.alrivik.startup.impl.StartupInitStep
import com.alrivik.startup.impl.StringFetcher
import com.alrivik.startup.impl.EmptyStartupCallback
import app.callback2.EventCallback
import app.sharecard.provider.FileCacheApi
import kmpservice.StringFetcherService
import scanstartup.StartupStep
import locator.ServiceLocator
import startupcallback.StartupCallback

class InitRegisterSKServicesTask(val id: Int) : StartUpTask(id, "InitRegisterSKServicesTask") {
    override fun execute(): Void? {
        // FileCacheApi lookups receive the file-path cache implementation.
        ServiceLocator.register(FileCacheApi::class.java, FilePathCacheImpl())
        ServiceLocator.register(StringFetcherService::class.java, StringFetcher())
        // EventCallback lookups receive the pre-render stat reporter object.
        ServiceLocator.register(EventCallback::class.java, PreRenderStatReporter())
        ServiceLocator.register(ScanAssetRequestConfig::class.java, ScanAssetRequestConfigImpl())
        ServiceLocator.register(StartupStep::class.java, StartupInitStep())
        // The explicit type argument keys the helper by its interface, not by the implementation
        // class. The same applies to ILanvoVioHelper below.
        ServiceLocator.register<IImageCompressHelper>(
            IImageCompressHelper::class.java,
            ImageCompressHelperImpl()
        )

        // StartupCallback is bound to EmptyStartupCallback rather than left unregistered.
        ServiceLocator.register(StartupCallback::class.java, EmptyStartupCallback())
        ServiceLocator.register<ILanvoVioHelper>(
            ILanvoVioHelper::class.java,
            LanvoVioHelperImpl()
        )
        return null
    }

}
