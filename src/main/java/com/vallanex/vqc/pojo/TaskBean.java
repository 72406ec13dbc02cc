/*
 * Holds one row of the progress list: a task name plus complete and fail flags, each set through
 * its own setter; nothing in this class ties the two flags together.
 */
package com.vallanex.vqc.pojo;

/**
 * A row of the processing-progress list (TaskStateAdapter).
 */
public class TaskBean {
    private String taskName;
    private boolean complete;
    private boolean fail;

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public boolean isFail() {
        return fail;
    }

    public void setFail(boolean fail) {
        this.fail = fail;
    }
}
