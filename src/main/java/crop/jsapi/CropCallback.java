/*
 * A process listener that turns the outcome of a crop chain into one JS API response. On success
 * it sends JSON with the task's cache id, rotation and crop rectangles. On failure it sends the
 * failing node's name followed by its error message. Start, node-end and cancel events produce no
 * response.
 */
package crop.jsapi;

import androidx.annotation.Nullable;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.brivanix.alinnkit.image.ImageRectUtil;

import org.json.JSONObject;

import app.result2.ProcessListener;
import jsapi.JsApiCallback;
import algorithm.AlgorithmResult2;

public class CropCallback implements ProcessListener {
        final AlgorithmResult2 task;

        final JsApiCallback respond;

        /**
         * The api argument is not stored; only the task whose fields are reported and the response
         * channel are kept.
         */
        CropCallback(CropJsApi api, AlgorithmResult2 task, JsApiCallback respond) {
            this.task = task;
            this.respond = respond;
        }

        @Override
        public void onResult(boolean success, @Nullable IProcessNode<?, ?, ?> endNode) {
            JsApiCallback respond = this.respond;
            try {
                if (success) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("success", true);
                    jsonObject.put("cache_id", task.getCacheId());

                    jsonObject.put("rotate", task.getRotate());
                    // The crop rectangles are converted with ImageRectUtil, so the JSON holds an
                    // array rather than the raw float array.
                    jsonObject.put("rect", ImageRectUtil.toJsonArray(task.getCropRects()));
                    respond.respond(new JSApiResult(JSApiResult.JsResultStatus.OK, jsonObject));
                } else {
                    // The name and message are joined with no separator, for example a node
                    // "algorithm" with message "timeout" gives "algorithmtimeout".
                    respond.respond(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, endNode.getNodeName() + endNode.getErrorMessage()));
                }
            } catch (Throwable t) {
                // Any exception while building or sending the response, from JSON puts or from
                // reading endNode, is reported as an error carrying the exception's text.
                respond.respond(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, t.toString()));
            }
        }

        @Override
        public void onNodeEnd(IProcessNode node) {

        }

        @Override
        public void onCancel(IProcessNode node) {

        }

        @Override
        public void onStart() {

        }
    }
