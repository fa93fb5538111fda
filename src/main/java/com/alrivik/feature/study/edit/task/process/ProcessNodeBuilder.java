package com.alrivik.feature.study.edit.task.process;

/**
 * The upload step of the paper chains: an {@link UploadNode} named after the image it uploads,
 * such as "origin".
 */
public class ProcessNodeBuilder<Input> extends UploadNode<Input, Object> {

    public ProcessNodeBuilder(String name) {
        super(name);
    }
}
