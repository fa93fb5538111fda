/*
 * Contract for a topic picker used while composing a post: the host reads its root view and passes
 * in the lifecycle owner, selection listener, state view and circle id.
 */
package com.norveza.platform.community.quark.publish.post.page.widgets.selecttopic;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import stateview.StateView;

public interface TopicSelectorView {

    void setLifecycleOwner(@NotNull LifecycleOwner lifecycleOwner);

    @NotNull View getView();

    void setOnTopicSelectListener(@Nullable SelectTopicView.OnTopicSelectListener listener);

    void setStateView(@Nullable StateView stateView);

    void setCircleId(@Nullable String circleId);
}
