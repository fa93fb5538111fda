/*
 * Builds and returns a tracing object named "upload_speed". WebCoreInit.init() runs first; then a
 * config object is filled with CloudDiskConfig.appName and fixed values, including values on the
 * nested config held in its field g. That config is passed to the builder's c method, and the
 * builder's a() result is returned. Every invoke repeats all of these steps.
 */
package com.alrivik.feature.clouddrive.upload.speedrace;

import com.efs.tracing.s_2;
import com.efs.tracing.t_2;
import com.alrivik.webcore.WebCoreInit;

import kotlin.jvm.functions.Function0;

import app.flutter.clouddisk.CloudDiskConfig;

public final class UploadSpeedTracerFactory implements Function0 {

	@Override
	public final Object invoke() {
		WebCoreInit.init();
		com.efs.tracing.q_2 traceBuilder = t_2.a().c("upload_speed");
		s_2 tracerConfig = new s_2();
		tracerConfig.b = CloudDiskConfig.appName;
		tracerConfig.d = 1.0d;
		tracerConfig.e = 120000;
		com.efs.tracing.r_2 samplingConfig = tracerConfig.g;
		samplingConfig.c = 50;
		samplingConfig.b = 300000;
		traceBuilder.c(tracerConfig);
		return traceBuilder.a();
	}
}
