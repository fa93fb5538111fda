/*
 * Sends join and leave requests for a circle to the server and reports each outcome to an optional
 * ResultListener. A shared concurrent set holds the ids that have a request in flight, so a second
 * join or leave for the same id is refused until the first finishes. Each call fills three
 * one-element arrays from the HTTP callback, then runs a DisposableRunnable wrapping a notifier
 * that reads them, and returns that runnable as the caller's Cancelable. Callbacks are wrapped in
 * JoinCallback or LeaveCallback, which route results through MainThreadCallback.
 */
package app.circle4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norveza.controller.network.data.HttpResult;
import com.norveza.controller.network.request.HttpRequest2;
import com.norveza.controller.network.response.HttpException;
import com.norveza.platform.framework.util.NetInterfaceUtil;
import com.norveza.platform.framework.util.disposable.DisposableRunnable;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Collections;
import java.util.Set;

import app.network.ResultCallback;

import app.disposable.Cancelable;

import network.NetworkUtils;

import locator.ServiceLocator;

import api.ApiRequest;

import circle.CircleEnterStatusListener;

public class CircleManager implements CircleCallbacks {

	private Set<String> joinedCircleIds = Collections.newSetFromMap(new ConcurrentHashMap<>());

	public Cancelable joinCircle(String circleId, @Nullable ResultListener listener) {
		// A null id is reported at once as a failure with status "UNKNOWN", and null is returned
		// because no request is made.
		if (circleId == null) {
			if (listener != null) {
				listener.onResult(false, "UNKNOWN", null);
			}
			return null;
		}

		// The set is shared by join and leave, so a pending leave on this id also blocks a join;
		// the listener is not called and null is returned.
		if (joinedCircleIds.contains(circleId)) {
			return null;
		}

		// One-element arrays act as mutable holders: the anonymous callback writes them, and the
		// notifier reads index 0 when the runnable runs.
		final boolean[] success = new boolean[1];
		final String[] resultStatus = new String[1];
		final String[] resultMessage = new String[1];
		DisposableRunnable runnable = new DisposableRunnable(new JoinResultNotifier(listener, success, resultStatus, resultMessage));

		// Mark as joining
		joinedCircleIds.add(circleId);

		String url = NetInterfaceUtil.getAddressByPath("/interact/circle/join");
		int networkState = NetworkUtils.state;
		HttpRequest2<ApiRequest> request = new ApiRequest(url);
		request.addParam("circleId", circleId);
		ResultCallback<Object> callback = new JoinCallback(new ResultCallback<Object>() {
			@Override
			public void onSuccess(@NonNull HttpResult<Object> result) {
				if (result.isSuccessCode() && result.isSuccessStatus()) {
					success[0] = true;
					resultStatus[0] = "SUCCESS";
					// Join state 1 is recorded before the listener is notified, and the id leaves
					// the in-flight set only after notifying, so isJoining still returns true
					// inside the listener.
					ServiceLocator.get(CircleEnterStatusListener.class).updateJoinState(circleId, 1);
					runnable.run();
					joinedCircleIds.remove(circleId);
				} else {
					finish(result.getStatus(), result.getMessage());
				}
			}

			@Override
			public void onFailure(@NonNull HttpException e) {
				finish(e.getCode(), null);
			}

			private void finish(String code, String message) {
				success[0] = false;
				resultStatus[0] = code;
				resultMessage[0] = message;
				runnable.run();
				joinedCircleIds.remove(circleId);
			}
		});
		request.enqueue(callback);
		return runnable;
	}

	public Cancelable leaveCircle(String circleId, @Nullable ResultListener listener) {
		if (circleId == null) {
			if (listener != null) {
				listener.onResult(false, "UNKNOWN", null);
			}
			return null;
		}

		if (joinedCircleIds.contains(circleId)) {
			return null;
		}

		final boolean[] success = new boolean[1];
		final String[] resultStatus = new String[1];
		final String[] resultMessage = new String[1];
		DisposableRunnable runnable = new DisposableRunnable(new LeaveResultNotifier(listener, success, resultStatus, resultMessage));

		// Mark as leaving
		joinedCircleIds.add(circleId);

		String url = NetInterfaceUtil.getAddressByPath("/interact/circle/leave");
		int networkState = NetworkUtils.state;
		HttpRequest2<ApiRequest> request = new ApiRequest(url);
		request.addParam("circleId", circleId);
		ResultCallback<Object> callback = new LeaveCallback(new ResultCallback<Object>() {
			@Override
			public void onSuccess(@NonNull HttpResult<Object> result) {
				if (result.isSuccessCode() && result.isSuccessStatus()) {
					success[0] = true;
					resultStatus[0] = "SUCCESS";
					// Same flow as join, but a successful leave records join state 0.
					ServiceLocator.get(CircleEnterStatusListener.class).updateJoinState(circleId, 0);
					runnable.run();
					joinedCircleIds.remove(circleId);
				} else {
					finish(result.getStatus(), result.getMessage());
				}
			}

			@Override
			public void onFailure(@NonNull HttpException e) {
				finish(e.getCode(), null);
			}

			private void finish(String code, String message) {
				success[0] = false;
				resultStatus[0] = code;
				resultMessage[0] = message;
				runnable.run();
				joinedCircleIds.remove(circleId);
			}
		});
		request.enqueue(callback);
		return runnable;
	}

	/**
	 * True while a join or leave request for this id is in flight; a null id gives false.
	 */
	public boolean isJoining(String circleId) {
		if (circleId == null) {
			return false;
		}
		return joinedCircleIds.contains(circleId);
	}
}
