/*
 * Stand-in for the LLVO media SDK's transcode listener, which no public registry serves: told of
 * a run's progress, its end and its failure.
 */
package com.llvo.media.transcode;

public interface LLVOTranscoderListener {

    /** Progress of the run, 0 to 100. */
    void onProgress(int progress);

    /** The output file is written. */
    void onComplete();

    /** The run failed with the given code. */
    void onError(int errorCode);
}
