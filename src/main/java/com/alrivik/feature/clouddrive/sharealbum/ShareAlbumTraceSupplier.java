/*
 * Each invoke call first runs WebCoreInit.ensureInitialized, then gets a builder for the name
 * "share_album_publish". It fills a new s_2 with CloudDiskConfig.appName and fixed numbers, passes
 * it to the builder, and returns the builder's result.
 */
package com.alrivik.feature.clouddrive.sharealbum;

import com.efs.tracing.q_2;
import com.efs.tracing.r_2;
import com.efs.tracing.s_2;
import com.efs.tracing.t_2;
import com.alrivik.webcore.WebCoreInit;

import kotlin.jvm.functions.Function0;

import app.flutter.clouddisk.CloudDiskConfig;

public final class ShareAlbumTraceSupplier implements Function0 {
    @Override
    public final Object invoke() {
        WebCoreInit.ensureInitialized();
        q_2 builder = t_2.a().c("share_album_publish");
        s_2 config = new s_2();
        config.b = CloudDiskConfig.appName;
        config.d = 1.0d;
        config.e = 120000;
        r_2 samplingConfig = config.g;
        samplingConfig.c = 50;
        samplingConfig.b = 300000;
        builder.c(config);
        return builder.a();
    }
}
