package com.alrivik.feature.study.edit.view;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleRegistry;

import com.alrivik.feature.study.edit.CyleRioViewModel;

/**
 * A panel that replaces the edit page's bottom bar for a while, e.g. during topic editing.
 */
public interface BottomPanel {

    /** Connects the panel to the edit page's view model. */
    void bindModel(@NonNull CyleRioViewModel viewModel);

    @NonNull
    View getView();

    /** The lifecycle the panel moves through while it is shown. */
    @NonNull
    LifecycleRegistry getLifecycleRegistry();

    /**
     * Which panel the bottom bar shows. {@link BottomPanelFactory} builds the panel from the
     * constant's position, so the order matters.
     */
    enum Type {
        /** No panel; the normal bottom bar shows. */
        NULL("null"),
        /** Adding topics to the wrong-question book. */
        ADD_WRONG("add_wrong"),
        /** Adjusting the topic frames. */
        TOPIC_ADJUST("topic_adjust"),
        /** Topic cropping has finished; offers manual selection and adding to the book. */
        CROP_ADD_FINISH("crop_add_finish");

        @NonNull
        private final String statName;

        Type(@NonNull String statName) {
            this.statName = statName;
        }

        /** The panel's name in the stats. */
        @NonNull
        public String getStatName() {
            return statName;
        }

        /** Every panel but NULL is one of the topic panels. */
        public boolean isTopicPanel() {
            return this != NULL;
        }
    }
}
