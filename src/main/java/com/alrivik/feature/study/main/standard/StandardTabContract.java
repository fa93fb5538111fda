package com.alrivik.feature.study.main.standard;

import com.alrivik.feature.study.edit.task.main.TaskFactory;

/**
 * Implementers provide the task factory and the params factory for one image type.
 */
public interface StandardTabContract<I extends StandardImageInfo, C extends CaptureTaskParams<I>> {

    /**
     * @description result handle task factory
     */
    TaskFactory<I> createTaskFactory();

    /**
     * @description handle params factory
     */
    C createParams();

}
