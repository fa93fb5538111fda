package backup;

/**
 * The stored progress of one file type of a backup task; detail is a JSON object with
 * task_total_count, task_finish_count, last_finish_time and backup_task_id.
 */
public class TaskStatusRangeEntity {

    public String backup_task_id;
    public String type;
    public String detail;
}
