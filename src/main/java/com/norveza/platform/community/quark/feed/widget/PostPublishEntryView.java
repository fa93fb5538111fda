/*
 * Lottie-based button that starts the post-publishing flow. The constructor loads the animation
 * JSON from the asset path given by PublishEntryAnimation, if there is one, and installs an
 * EntryClickListener. That listener and PublishCheckCallback read the package-private from and
 * callback fields directly, so setFrom and setPostPublishEntryCallback shape what a later click
 * does.
 */
package com.norveza.platform.community.quark.feed.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;
import com.norveza.platform.framework.util.FileUtils;

import animation.PublishEntryAnimation;
import publishentry.PostPublishEntryCallback;

public class PostPublishEntryView extends LottieAnimationView {
    /**
     * Default source label sent on click until setFrom replaces it.
     */
    String from = "bookshelf";
    PostPublishEntryCallback callback;
    private boolean animationStarted = false;

    public PostPublishEntryView(Context context) {
        this(context, null);
    }

    public PostPublishEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Zero repeats means the animation plays through once for each playAnimation call.
        setRepeatCount(0);
        String path = PublishEntryAnimation.getPath();
        // With an empty path no composition is set, so the view has nothing to animate.
        if (!TextUtils.isEmpty(path)) {
            String json = FileUtils.readAssetText(getContext(), path);
            setAnimationFromJson(json, path);
        }

        setOnClickListener(new EntryClickListener(this, context));
    }

    public void showEntry() {
        setAlpha(1F);
        setVisibility(VISIBLE);
        // playAnimation runs only on the first showEntry; later calls only reset alpha and
        // visibility.
        if (!animationStarted) {
            animationStarted = true;
            playAnimation();
        }
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String form) {
        this.from = form;
    }

    public void setPostPublishEntryCallback(PostPublishEntryCallback callback) {
        this.callback = callback;
    }
}
