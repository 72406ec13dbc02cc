package com.vallanex.vqc.pojo;

/**
 * A row of the processing-progress list (TaskStateAdapter).
 */
public class TaskBean {
    private String taskName;
    private boolean compete;
    private boolean fail;

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public boolean isCompete() {
        return compete;
    }

    public void setCompete(boolean compete) {
        this.compete = compete;
    }

    public boolean isFail() {
        return fail;
    }

    public void setFail(boolean fail) {
        this.fail = fail;
    }
}
