/*
 * Uploads data in blocks through BlockUploadTask and turns its asynchronous callbacks into one
 * blocking call. request starts the upload, then waits on a one-shot latch that success or
 * onFailure counts down after storing the response. After at most 60 seconds it cancels the task,
 * stops its dispatcher and attaches per-block statistics to the response. The latch is never
 * reset, so an instance handles one request, and PhotoSearchPipeline creates a new one for each
 * search.
 */
package search.request;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.multiblock.BlockException;
import com.alrivik.brivanix.request.QuestionSolvedResponse;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import block.BlockInfo;
import blockupload.BlockUploadListener;
import blockupload.BlockUploadTask;

public class MultiBlockRequestHandler<T> extends RequestHandler<T> {
    /**
     * A count of one: the first callback releases the waiting request thread.
     */
    private CountDownLatch latch = new CountDownLatch(1);
    /**
     * Written by a listener callback and read by request after the wait; counting down the latch
     * makes that write visible to the waiting thread.
     */
    private QuestionSolvedResponse response;

    /**
     * Joins per-block size, time and retry values with "|" (three blocks give "a|b|c") and stores
     * them with thread size, chunk size and total retries in statMap, replacing any map it held.
     * Nothing is added when the task reports no block list.
     */
    private void addBlockStats(@NonNull BlockUploadTask<T> blockUploadTask, @NonNull QuestionSolvedResponse questionSolvedResponse) {
        List<BlockInfo> blocks = blockUploadTask.getBlocks();
        if (blocks != null) {
            StringBuilder sizes = new StringBuilder();
            StringBuilder times = new StringBuilder();
            StringBuilder retries = new StringBuilder();
            int size = blocks.size();
            HashMap stats = new HashMap(4);
            int totalRetries = 0;
            for (int i = 0; i < size; i++) {
                BlockInfo blockInfo = blocks.get(i);
                sizes.append(blockInfo.getSize());
                times.append(blockInfo.getTime());
                // Retries used are taken as 3 minus the counter's current value; a counter of 1
                // gives 2 retries.
                int blockRetries = 3 - blockInfo.getRetryCounter().get();
                totalRetries += blockRetries;
                retries.append(blockRetries);
                if (i != size - 1) {
                    sizes.append("|");
                    times.append("|");
                    retries.append("|");
                }
            }
            int limit = BlockUploadTask.blockLimit;
            stats.put("block_size", sizes.toString());
            stats.put("block_time", times.toString());
            stats.put("block_retry", retries.toString());
            stats.put("thread_size", String.valueOf(blockUploadTask.getThreadSize()));
            stats.put("chunk_size", String.valueOf(blockUploadTask.getChunkSize()));
            stats.put("retry", String.valueOf(totalRetries));
            questionSolvedResponse.statMap = stats;
        }
    }

    @Override
    public QuestionSolvedResponse request(String url, T data) {
        BlockUploadTask<T> blockUploadTask = new BlockUploadTask<>(url, this.headers, data, new BlockUploadListener() {

            @Override // blockupload.BlockUploadListener
            public void success(@NonNull String result) {
                MultiBlockRequestHandler.this.response = new QuestionSolvedResponse(result);
                MultiBlockRequestHandler.this.latch.countDown();
            }

            @Override // blockupload.BlockUploadListener
            public void onFailure(@NonNull BlockException blockException) {
                int limit = BlockUploadTask.blockLimit;
                blockException.getCode();
                blockException.getMessage();
                MultiBlockRequestHandler.this.response = new QuestionSolvedResponse(blockException.getCode(), blockException.getMessage());
                MultiBlockRequestHandler.this.latch.countDown();
            }

            @Override // blockupload.BlockUploadListener
            public void onBlockStart(@NonNull BlockInfo blockInfo) {
                int limit = BlockUploadTask.blockLimit;
                blockInfo.start();
            }
        });
        blockUploadTask.startUpload();
        try {
            // The boolean result is ignored: a timeout shows up only as response still being null.
            this.latch.await(60, TimeUnit.SECONDS);
            // Runs after success or failure too, before the dispatcher is stopped.
            blockUploadTask.cancel();
            if (this.response == null) {
                // -14 means neither callback arrived within the wait.
                this.response = new QuestionSolvedResponse(-14, "multi block timeout");
            }
            int code = this.response.code;
            blockUploadTask.getDispatcher().stop();
            addBlockStats(blockUploadTask, this.response);
            return this.response;
        } catch (Exception unused) {
            return new QuestionSolvedResponse(-15, "multi block interrupted");
        }
    }
}
