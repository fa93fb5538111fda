/*
 * A callback that receives a non-null RagSourceRefResponse from a source-reference lookup.
 */
package com.bririlin.qc.service;

import com.bririlin.qc.net.task.msg.model.RagSourceRefResponse;

import org.jetbrains.annotations.NotNull;

public interface RagSourceRefListener {
    void onRagSourceRef(@NotNull RagSourceRefResponse ragSourceRefResponse);
}
