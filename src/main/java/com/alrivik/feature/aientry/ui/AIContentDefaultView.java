/*
 * Default AIContentView: a FrameLayout that inflates the ai_biz_entry_dialog layout into itself
 * and returns itself as its view. The constructor looks up the layout's child views but keeps only
 * the left and right action containers as fields. It attaches click handlers to the action, close,
 * sample and title areas. A click on the view itself goes through onDefaultClick to
 * handleDefaultClick. getView and setListener each check the static hook first, with ids "5" and
 * "6".
 */
package com.alrivik.feature.aientry.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;

import callback.AIContentListener;

import entry.AIContentView;

public class AIContentDefaultView extends FrameLayout implements AIContentView {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Container of the left action, found by R.id.left_action once in the constructor and fixed
     * after that.
     */
    private final View leftAction;

    private final View rightAction;

    public AIContentDefaultView(@NonNull Context context) {
        super(context);
        // Passing this as the root attaches the inflated layout directly to this view, which is
        // why the findViewById calls below can find its children.
        LayoutInflater.from(context).inflate(R.layout.ai_biz_entry_dialog, this);

        final ImageView icon = findViewById(R.id.title_left_icon);
        final ImageView leftActionIcon = findViewById(R.id.left_action_icon);
        final TextView leftActionText = findViewById(R.id.left_action_text);
        final ImageView rightActionIcon = findViewById(R.id.right_action_icon);
        final TextView rightActionText = findViewById(R.id.right_action_text);
        final TextView title = findViewById(R.id.title);
        final TextView subTitle = findViewById(R.id.sub_title);
        final TextView sampleText = findViewById(R.id.sample_text);
        final ImageView sampleArrow = findViewById(R.id.sample_arrow);
        leftAction = findViewById(R.id.left_action);
        rightAction = findViewById(R.id.right_action);
        final ImageView close = findViewById(R.id.close_icon);
        final ImageView titleArrow = findViewById(R.id.title_more_arrow);
        final TextView bottomText = findViewById(R.id.bottom_text);

        // No listener is ever attached, so these clicks fail with a NullPointerException
        leftAction.setOnClickListener((view -> {
            throw new NullPointerException();
        }));
        rightAction.setOnClickListener((view -> {
            throw new NullPointerException();
        }));

        findViewById(R.id.close).setOnClickListener((view -> {
            throw new NullPointerException();
        }));

        findViewById(R.id.sample).setOnClickListener((view -> {
            throw new NullPointerException();
        }));

        findViewById(R.id.title_action).setOnClickListener((view -> {
            throw new NullPointerException();
        }));

        // The root view's own click handler goes through the static onDefaultClick.
        setOnClickListener(view -> onDefaultClick(view));

    }

    public static void onDefaultClick(View v) {
        handleDefaultClick(v);
    }

    /**
     * 默认点击事件
     * @param v view
     */
    private static void handleDefaultClick(View v) {
    }

    @Override
    public View getView() {
        ISurgeon surgeon = $surgeonFlag;
        // A hook supporting id "5" supplies the view instead of this.
        if (InstrumentAPI.support(surgeon, "5")) {
            return (View) surgeon.surgeon$dispatch("5", new Object[]{this});
        }
        return this;
    }

    @Override
    public void setListener(AIContentListener listener) {
        ISurgeon surgeon = $surgeonFlag;
        // The listener is handed to the hook only when the hook supports id "6".
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, listener});
        }
    }
}
