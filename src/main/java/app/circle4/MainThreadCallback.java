/*
 * Wraps another ResultCallback and forwards each success or failure to it. On the main looper's
 * thread it forwards inline; on any other thread, including one without a looper where myLooper
 * returns null, it posts the forwarding call to LegacyRunnableService instead.
 */
package app.circle4;

import android.os.Looper;

import androidx.annotation.NonNull;

import com.norveza.controller.network.data.HttpResult;
import com.norveza.controller.network.response.HttpException;

import app.network.ResultCallback;
import app.service.api.LegacyRunnableService;

import locator.ServiceLocator;

/**
 * Callback wrapper that ensures result is delivered on main thread.
 */
public abstract class MainThreadCallback<T> extends ResultCallback<T> {

	@NonNull
	private final ResultCallback<T> delegate;

	public MainThreadCallback(@NonNull ResultCallback<T> delegate) {
		this.delegate = delegate;
	}

	@Override
	public void onFailure(@NonNull HttpException e) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			delegate.onFailure(e);
		} else {
			ServiceLocator.get(LegacyRunnableService.class).post(() -> delegate.onFailure(e));
		}
	}

	@Override
	public void onSuccess(@NonNull HttpResult<T> result) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			delegate.onSuccess(result);
		} else {
			ServiceLocator.get(LegacyRunnableService.class).post(() -> delegate.onSuccess(result));
		}
	}
}
