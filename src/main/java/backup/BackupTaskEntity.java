package backup;

/** The stored backup setting row of the current account: the id of its backup task in the cloud. */
public class BackupTaskEntity {

    public String backup_task_id;
}
