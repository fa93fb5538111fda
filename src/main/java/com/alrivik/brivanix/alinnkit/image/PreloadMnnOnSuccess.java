/*
 * RxJava consumer that, on a true value, asks WamaEngine to preload the MNN CV task for the
 * captured task name, passed as a one-element list. A false value does nothing.
 */
package com.alrivik.brivanix.alinnkit.image;

import java.util.LinkedList;

public final class PreloadMnnOnSuccess implements io.reactivex.functions.Consumer {

    public final String taskName;

    public PreloadMnnOnSuccess(String taskName) {
        this.taskName = taskName;
    }

    @Override
    public final void accept(Object obj) {
        if (((Boolean) obj).booleanValue()) {
            LinkedList<String> linkedList = new LinkedList<>();
            linkedList.add(this.taskName);
            com.alrivik.feature.wama.WamaEngine.getInstance().preLoadMNNCVTask(linkedList, null);
        }
    }
}
