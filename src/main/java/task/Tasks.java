/*
 * Static helpers to wait for a Task off the main thread and to start a Task from a Callable. Both
 * await variants return j_2.a(task) at once for a completed task. Otherwise one waiter object is
 * added as both success and failure listener, so either outcome reaches it, and the thread waits
 * on the waiter's field a before calling j_2.a(task).
 */
package task;

import android.os.Looper;

import com.huawei.hmf.tasks.a.j_2;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class Tasks {
    private static j_2 tasksImpl = new j_2();

    public static <TResult> TResult await(Task<TResult> task) throws ExecutionException, InterruptedException {
        // This is rejected before anything else on the main looper thread, since waiting there
        // would stall the UI.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("await must not be called on the UI thread");
        }
        if (task.isComplete()) {
            return j_2.a(task);
        }
        j_2.a_2 waiter = new j_2.a_2();
        task.addOnSuccessListener(waiter);
        task.addOnFailureListener(waiter);
        waiter.a.await();
        return j_2.a(task);
    }

    public static <TResult> TResult awaitTimeout(Task<TResult> task, long time, TimeUnit timeUnit) throws ExecutionException, InterruptedException, TimeoutException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("await must not be called on the UI thread");
        }
        if (!task.isComplete()) {
            j_2.a_2 waiter = new j_2.a_2();
            task.addOnSuccessListener(waiter);
            task.addOnFailureListener(waiter);
            // A false return from the timed wait is reported as TimeoutException.
            if (!waiter.a.await(time, timeUnit)) {
                throw new TimeoutException("Timed out waiting for Task");
            }
        }
        return j_2.a(task);
    }

    public static <TResult> Task<TResult> callInBackground(Callable<TResult> callable){
        return tasksImpl.b(TaskExecutors.getExecutorService(),callable);
    }

    public static <TResult> Task<TResult> callInExecutor(Executor executor,Callable<TResult> callable){
        return tasksImpl.b(executor,callable);
    }
}
