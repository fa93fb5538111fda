package com.talvovex.xlist;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alrivik.ui.resource.ResourceUtil;
import com.uc.util.base.net.NetworkUtil;

/**
 * The load-more footer of a list: a spinner with a text line that follows the list's XState
 * (loading, an error to retry, the end reached). Its static helpers turn a failed request's code
 * into the text shown to the user.
 */
public class XLoadingFooter extends LinearLayout {
    private static final String TEXT_LOADING = "加载中...";
    private static final String TEXT_NO_MORE = "没有更多内容了";
    private static final String TEXT_ERROR = "加载失败，点击重试";
    private static final String TEXT_NETWORK_ERROR = "网络不给力，点击重试";
    private static final String TEXT_FAILED = "请求失败，请稍后重试";
    private static final String TEXT_NETWORK_FAILED = "网络不给力，请稍后重试";

    private final ProgressBar progressBar;
    private final TextView textView;
    private XState state = XState.Normal;
    private String loadingText = TEXT_LOADING;
    private String noMoreText = TEXT_NO_MORE;
    private String errorText = TEXT_ERROR;

    public XLoadingFooter(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        progressBar = new ProgressBar(context);
        LayoutParams barParams = new LayoutParams(size, size);
        barParams.rightMargin = size / 2;
        addView(progressBar, barParams);
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        textView.setTextColor(ResourceUtil.getColor("Text_Grey3"));
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setState(XState.Normal);
    }

    public TextView getTextView() {
        return textView;
    }

    public XState getState() {
        return state;
    }

    /** Shows the spinner only while loading, and the text of the state (none for Normal/Empty). */
    public void setState(XState newState) {
        state = newState == null ? XState.Normal : newState;
        progressBar.setVisibility(state == XState.Loading ? View.VISIBLE : View.GONE);
        String text;
        switch (state) {
            case Loading:
                text = loadingText;
                break;
            case Error:
                text = errorText;
                break;
            case TheEnd:
                text = noMoreText;
                break;
            default:
                text = "";
                break;
        }
        textView.setText(text);
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setLoadingText(String text) {
        loadingText = text == null ? "" : text;
        setState(state);
    }

    public void setNoMoreText(String text) {
        noMoreText = text == null ? "" : text;
        setState(state);
    }

    public void setErrorText(String text) {
        errorText = text == null ? "" : text;
        setState(state);
    }

    /** Sets the footer's width and height in pixels, keeping its other layout values. */
    public void setSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        setLayoutParams(params);
    }

    /** The footer text for a failed load with this code: a network hint when offline. */
    public static String getErrorTips(int code) {
        if (!NetworkUtil.isNetworkConnected()) {
            return TEXT_NETWORK_ERROR;
        }
        return code == 0 ? TEXT_ERROR : TEXT_ERROR + "(" + code + ")";
    }

    /** The toast text for a failed request with this status code (0 when no data came back). */
    public static String getStatusText(int code) {
        if (!NetworkUtil.isNetworkConnected()) {
            return TEXT_NETWORK_FAILED;
        }
        return code == 0 ? TEXT_FAILED : TEXT_FAILED + "(" + code + ")";
    }

    /** The message for a request that ended with a nonzero code. */
    public static String getMessage(int code) {
        return getStatusText(code);
    }
}
