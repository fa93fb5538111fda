/*
 * Keeps process-wide CameraX setup in static fields guarded by one lock. setConfig resolves the
 * config. When it differs from the current one, setConfig stores it with a factory and schedules
 * shutdown of any existing provider followed by configureCamera. initialize calls setConfig, then
 * getProviderFuture, which builds and caches a provider future from initFuture and the context.
 */
package camera.adapter;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.camera2.Camera2Config;
import androidx.camera.core.CameraXConfig;
import androidx.camera.core.impl.utils.executor.CameraXExecutors;
import androidx.camera.core.impl.utils.futures.Futures;

import camera.log.CameraLog;
import camera.xprovider.CameraXProvider;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * CameraX 初始化器
 */
@SuppressLint("RestrictedApi")
public class CameraXInitializer {
	/**
	 * Held by every static method that touches the fields; Java monitors are reentrant, so
	 * initialize can call setConfig and getProviderFuture while holding it.
	 */
	private static final Object lock = new Object();

	// 初始化状态
	public static ListenableFuture<CameraXProvider> providerFuture;
	private static ListenableFuture<Void> initFuture;
	private static CameraXConfig cameraConfig;

	private static CameraXConfig defaultConfig;
	private static CameraAdapterFactory adapterFactory;
	
	/**
	 * Reads the cameraConfig field when it runs, not the value current when it was scheduled.
	 */
	public static Void configureCamera(Void v) {
		CameraLog.log("CameraXInit","config camera instance");
		CameraXProvider.configureInstance(cameraConfig);
		return null;
	}
	
	/// 设置 CameraX 配置；配置变化时先关闭已有 Provider 再重新配置
	@SuppressLint("RestrictedApi")
	public static ListenableFuture<Void> setConfig(@Nullable CameraXConfig config,
												   @Nullable CameraAdapterFactory factory) {
		synchronized (lock) {
			config = resolveConfig(config);
			// This is a reference comparison, and resolveConfig caches the default, so passing
			// null twice gives the same object and leaves initFuture as is. cameraConfig starts
			// null, so the first call always enters.
			if (CameraXInitializer.cameraConfig != config) {
				// The factory is replaced only on a config change; a new factory passed with the
				// same config is ignored.
				CameraXInitializer.adapterFactory = factory != null ? factory : new CameraAdapterFactoryImpl();
				CameraXInitializer.cameraConfig = config;
				initFuture = Futures.m(shutdown(), new ConfigureCameraFunction(), CameraXExecutors.a());
				return initFuture;
			}
			return initFuture;
		}
	}
	
	/// 获取当前配置
	public static CameraXConfig getConfig() {
		return cameraConfig;
	}

	
	/// 获取适配器工厂
	public static CameraAdapterFactory getAdapterFactory() {
		return adapterFactory;
	}
	
	/// 获取默认配置
	public static CameraXConfig getDefaultConfig() {return resolveConfig(null);}
	
	
	@NonNull
	private static CameraXConfig resolveConfig(@Nullable CameraXConfig config) {
		synchronized (lock) {
			if (config == null) {
				if (defaultConfig == null) {
					// Created on first need and cached, which keeps the default config the same
					// object across calls.
					defaultConfig = Camera2Config.a();
				}
				config = defaultConfig;
			}
			return config;
		}
	}
	
	public static Object getLock() {
		return lock;
	}
	
	private static ListenableFuture<CameraXProvider> getProviderFuture(Context context) {
		synchronized (lock) {
			if (providerFuture == null) {
				// Built from the current config and factory, so with an unchanged config setConfig
				// just returns the stored initFuture; the context of later calls is ignored while
				// this future is cached.
				providerFuture = Futures.n(setConfig(cameraConfig,adapterFactory),
						new ContextInitFunction(context), CameraXExecutors.a());
				((androidx.camera.core.impl.utils.futures.a_2) providerFuture).a(new CameraXInitLogger(),CameraXExecutors.a());
			}
			return providerFuture;
		}
	}
	
	/**
	 * 初始化 CameraX
	 * @param context 应用 Context
	 * @param config  可选配置（传 null 使用默认）
	 * @return 初始化完成的 CameraXProvider Future
	 */
	public static ListenableFuture<CameraXProvider> initialize(Context context, @Nullable CameraXConfig config,
															   @Nullable CameraAdapterFactory factory) {
		synchronized (lock) {
			setConfig(config,factory);
			return getProviderFuture(context);
		}
	}
	
	private static ListenableFuture<Void> shutdown() {
		synchronized (lock) {
			ListenableFuture<CameraXProvider> future = providerFuture;
			if (future != null) {
				// Cleared before the shutdown work is scheduled, so the next getProviderFuture
				// call builds a new future.
				providerFuture = null;
				return Futures.n(future,new ShutdownProviderFunction(),CameraXExecutors.a());
			}
			return Futures.h(null);
		}
	}
}
