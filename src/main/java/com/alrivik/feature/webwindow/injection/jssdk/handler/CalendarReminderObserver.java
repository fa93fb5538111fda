package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import jsapi.JsApiCallback;

/**
 * Answers the page's add-reminder call (CalendarJsHandler) with the outcome that
 * CalendarReminderUtils.addReminders emits: OK once the reminders were written, an unknown error
 * when the calendar permission was refused, the write failed or the stream failed.
 */
final class CalendarReminderObserver implements Observer<Boolean> {

    private final JsApiCallback callback;
    private boolean answered;

    CalendarReminderObserver(JsApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Nothing to keep: the stream emits one outcome and completes by itself.
    }

    @Override
    public void onNext(Boolean added) {
        answer(added != null && added
                ? new JSApiResult(JSApiResult.JsResultStatus.OK, "")
                : new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
    }

    @Override
    public void onError(Throwable e) {
        answer(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, e != null ? String.valueOf(e.getMessage()) : ""));
    }

    @Override
    public void onComplete() {
        // The outcome was answered in onNext.
    }

    private void answer(JSApiResult result) {
        if (answered || callback == null) {
            return;
        }
        answered = true;
        callback.onResult(result);
    }
}
