package com.norveza.platform.framework.util.task;

/** What one task of a TaskManager chain hands to the next: any value, or an exception. */
public class TaskResult {
    private Object result;

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }
}
