/*
 * Polls a cloud drive task's status and reports each state to a TaskStateListener. start() sends
 * the first signed GET, or waits lastDelay if a progress response already set one. handleResponse
 * parses each reply on the UI thread and routes it to notifySuccess, notifyFailure or
 * notifyProgress. Of these, only notifyProgress reschedules pollTask on the main-looper handler,
 * using the server's tq_gap delay, so success, failure, destroy or a missing listener end the
 * loop. Call setListener before start, since states reached without a listener are dropped.
 */
package clouddrive.task;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.uc.base.net.unet.quick.Http;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.BaseRequestCallback;
import com.alrivik.feature.clouddrive.CloudDriveConfig;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.tasks.base.ITask;
import com.alrivik.feature.clouddrive.tasks.model.TaskState;
import com.ucweb.common.util.thread.ThreadManager;

import taskevents.TaskStateListener;

import java.util.Objects;

import urlutil.StringCrypto;

import org.json.JSONArray;
import org.json.JSONObject;

public class CloudTaskPoller implements ITask {
    private final String taskId;
    private final Type taskType;
    private final Handler handler;
    private TaskStateListener listener;
    /**
     * Delay of the last scheduled poll in milliseconds; it stays zero until the first progress
     * response, and start() uses it to resume at that pace.
     */
    private long lastDelay;

    /**
     * Posted to handler; the boolean from queryStatus is discarded here, so if enqueueing throws,
     * no further poll is scheduled and the listener hears nothing.
     */
    private final Runnable pollTask = this::queryStatus;

    public CloudTaskPoller(String taskId, Type taskType) {
        this.taskId = taskId;
        this.taskType = taskType;
        // Bound to the main looper, so each scheduled queryStatus runs on the main thread.
        this.handler = new Handler(Looper.getMainLooper());
    }

    private final BaseRequestCallback httpCallback = new BaseRequestCallback() {
        @Override
        protected void onFailure(int code, String message) {
            // Request failures are reported as a fail state, which ends polling.
            ThreadManager.post(ThreadManager.THREAD_UI, () -> CloudTaskPoller.this.notifyFailure(code, message));
        }

        @Override
        protected void onSuccess(String response) {
            // Parsing and the resulting notify call are moved to the UI thread, the same thread
            // the failure path uses.
            ThreadManager.post(ThreadManager.THREAD_UI, () -> CloudTaskPoller.handleResponse(CloudTaskPoller.this, response));
        }
    };

    /**
     * Static entry that takes the poller explicitly. A code of 0 with a data object yields status
     * and progress; any non-zero code becomes a failure with that code and message. A parse
     * exception becomes a failure with code 0 and the exception message.
     */
    static void handleResponse(CloudTaskPoller poller, String response) {
        try {
            JSONObject rst = new JSONObject(response);
            int ret = rst.optInt("code");
            String msg = rst.optString("message");

            if (ret == 0) {
                JSONObject data = rst.optJSONObject("data");
                int progress;
                TaskState.Status status = null;
                if (data != null) {
                    status = TaskState.Status.valueOf(data.optInt("status"));
                    progress = data.optInt("progress");
                } else {
                    // With no data object, status stays null, which falls through to the progress
                    // branch and keeps polling with progress 0.
                    progress = 0;
                }

                // Success ends polling. A fail status reports failure and also stops polling.
                if (status == TaskState.Status.success) {
                    poller.notifySuccess(data);
                } else if (status == TaskState.Status.fail) {
                    poller.notifyFailure(ret, msg);
                } else {
                    JSONObject meta = rst.optJSONObject("metadata");
                    // Defaults to 1000 ms when metadata or tq_gap is absent; for example, a tq_gap
                    // of 3000 polls again after three seconds.
                    long tq_gap = 1000L;
                    if (meta != null) {
                        tq_gap = meta.optLong("tq_gap", 1000L);
                    }
                    poller.notifyProgress(status, progress, tq_gap);
                }
            } else {
                poller.notifyFailure(ret, msg);
            }
        } catch (Exception e) {
            e.getMessage();
            e.getLocalizedMessage();
            poller.notifyFailure(0, e.getMessage());
        }
    }

    /**
     * Cancels the pending poll before the listener check, so polling stops even when no listener
     * is set.
     */
    private void notifyFailure(int ret, String msg) {
        handler.removeCallbacks(pollTask);
        if (listener == null) return;
        // The task id fills both TaskState constructor arguments.
        TaskState state = new TaskState(taskId, taskId);
        state.setType(taskType);
        state.setStatus(TaskState.Status.fail);
        state.setErrorCode(ret);
        state.setErrorMessage(msg);

        listener.onStateChanged(state);
    }

    private void notifyProgress(TaskState.Status status, int progress, long delay) {
        Objects.toString(status);
        // With no listener, this returns before rescheduling, so polling stops here.
        if (listener == null) return;

        TaskState state = new TaskState(taskId, taskId);
        state.setStatus(status);
        state.setType(taskType);

        TaskState.ProgressType pType = null;
        // Any other task type leaves the progress type null.
        if (taskType == Type.convert) {
            pType = TaskState.ProgressType.convert;
        } else if (taskType == Type.decompress) {
            pType = TaskState.ProgressType.decompress;
        }

        state.setProgressType(pType);
        // Raw progress is divided by 10 with integer division and capped at 100: for example, 455
        // gives 45 and 1200 gives 100.
        state.setProgress(Math.min(progress / 10, 100));
        listener.onStateChanged(state);

        // Removing first leaves at most one pending poll even if two responses arrive close
        // together.
        handler.removeCallbacks(pollTask);
        lastDelay = delay;
        handler.postDelayed(pollTask, delay);
    }

    private void notifySuccess(JSONObject data) {
        Objects.toString(data);
        handler.removeCallbacks(pollTask);
        if (listener == null) return;

        TaskState state = new TaskState(taskId, taskId);
        state.setType(taskType);
        state.setStatus(TaskState.Status.success);

        // Stays empty for other task types or when the expected JSON is absent. Convert yields the
        // doc_convert object as JSON text, and decompress yields the unarchive_result list array.
        // data is non-null here because a success status is only read from a data object.
        String result = "";
        try {
            if (taskType == Type.convert) {
                JSONObject jsonObject = data.optJSONObject("doc_convert");
                if (jsonObject != null) {
                    result = jsonObject.toString();
                }
            } else if (taskType == Type.decompress) {
                JSONObject unarchiveResult = data.optJSONObject("unarchive_result");
                if (unarchiveResult != null) {
                    JSONArray array = unarchiveResult.optJSONArray("list");
                    if (array != null) {
                        result = array.toString();
                    }
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }

        state.setResult(result);
        listener.onStateChanged(state);
    }

    // Returns true if the status request was enqueued.
    private boolean queryStatus() {
        try {
            // One timestamp feeds both the X-U-VCODE header and the signature, so the two match.
            String valueOf = String.valueOf(System.currentTimeMillis());
            String taskQueryPath = CloudDriveConfig.TASK_QUERY_PATH;
            // Signs the task endpoint on the current environment's API host, then appends task_id;
            // httpCallback receives the response asynchronously.
            Http.get(StringCrypto.appendParam(CloudDriveHelper.signUrl(CloudDriveHelper.getEnv().apiHost
                    + "/1/clouddrive/task?uc_param_str=dtmtutpcsnnnvebipfdnprfr"), "task_id", this.taskId))
                    .contentType("application/json")
                    .addHeader("X-U-KPS-WG", AccountManager.getInstance().getKpsWg())
                    .addHeader("X-U-Content-Encoding", "wg")
                    .addHeader("X-U-VCODE", valueOf)
                    .addHeader("X-U-SIGN-WG", AccountManager.getInstance().createSignWithTime(valueOf))
                    .enqueue(httpCallback);
            return true;
        } catch (Exception e) {
            // An exception while building or enqueueing returns false and notifies no listener.
            e.getLocalizedMessage();
            return false;
        }
    }

    @Override
    public void destroy() {
        // After this, responses still in flight find no listener: failure and success return
        // early, and progress stops without rescheduling.
        handler.removeCallbacks(pollTask);
        listener = null;
    }

    public boolean start() {
        // An empty or null id sends no request and returns false.
        if (TextUtils.isEmpty(this.taskId)) {
            return false;
        }
        long j = lastDelay;
        // A delay set by a previous progress response means polling resumes after that wait; this
        // returns true without sending a request now.
        if (j != 0) {
            handler.postDelayed(pollTask, j);
            return true;
        }
        return queryStatus();
    }

    public void setListener(TaskStateListener listener) {
        this.listener = listener;
    }

}
