/*
 * Builds bottom panels from a panel type; every panel it creates is a TopicBottomPanel bound to
 * the factory's context.
 */
package com.alrivik.feature.study.edit.view;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.topic.TopicBottomPanel;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能底部面板工厂类
 */
public class BottomPanelFactory {

    @NonNull
    private final Context context;

    public BottomPanelFactory(@NonNull Context context) {
        this.context = context;
    }

    public BottomPanel createPanel(BottomPanel.Type type) {
        // The cases key on the Type ordinal, so reordering the constants changes the result:
        // ordinals 1 and 2 get null options, 3 gets manual-select then add-wrong, and any other
        // ordinal, including 0, returns null, which callers must handle.
        switch (type.ordinal()) {
            case 1:
            case 2:
                return new TopicBottomPanel(context, type, null);

            case 3:
                List<TopicBottomPanel.TopicOption> options = new ArrayList<>();
                options.add(TopicBottomPanel.MANUAL_SELECT_OPTION);
                options.add(TopicBottomPanel.ADD_WRONG_OPTION);
                return new TopicBottomPanel(context, type, options);
            default:
                return null;
        }
    }
}
