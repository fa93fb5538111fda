package com.alrivik.feature.study.reorder.imagepage;

/** Hands the page management tool bar the handler of its tools. */
public interface ImagePageActionListener {

    ActionHandler getActionHandler();

    /** Does what a tool of the bar stands for, on the selected pages. */
    interface ActionHandler {
        void handleAction(ImageMgrToolItem.Action action);
    }
}
