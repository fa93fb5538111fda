/*
 * Producer side of a Task: getTask returns the wrapped source itself, and setResult and
 * setException hand the outcome to that same object.
 */
package task;

import com.huawei.hmf.tasks.a.b_2;

public class CompletionSource<TResult> {
    private final b_2<TResult> source;

    public CompletionSource() {
        this.source = new b_2<>();
    }

    public Task<TResult> getTask() {
        return this.source;
    }

    public void setException(Exception e) {
        this.source.k(e);
    }

    public void setResult(TResult tResult) {
        this.source.l(tResult);
    }
}
