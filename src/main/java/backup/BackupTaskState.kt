/*
 * Holds one snapshot of a backup task's progress, schedule and status in twenty-seven read-only
 * fields, each set once from the constructor. Every field has a getter except thumbnail and
 * accRange. Those two are still compared by equals, hashed and printed by toString, so a change in
 * any value makes two snapshots unequal. No field is nullable, and nothing here checks that
 * counts, sizes or times agree with each other.
 */
package backup

import com.alrivik.feature.clouddrive.backup.model.Task

/**
 * The constructor parameters are plain parameters, not properties. The init block copies each one
 * into the private val of the same name.
 */
class BackupTaskState(
    backupId: String,
    backupType: String,
    remainCount: Long,
    remainSize: Long,
    totalCount: Long,
    thumbnail: String,
    speed: Long,
    accRange: String,
    state: Task.State,
    pauseCode: Task.PauseCode,
    failCode: Int,
    totalSize: Long,
    backupFinishTime: Long,
    taskPeriodSuccessCount: Int,
    backupBeginTime: Long,
    atAppointTime: Boolean,
    appointStatus: Boolean,
    appointStartTime: String,
    appointEndTime: String,
    taskTotalCount: Long,
    taskTotalSize: Long,
    taskFinishCount: Long,
    taskFinishSize: Long,
    taskAppointFinishCount: Long,
    taskDuplicateCount: Long,
    taskFinishType: Int,
    taskLastAppointValid: Boolean
) {

    /**
     * 备份配置ID
     */
    private val backupId: String

    /**
     * A free-form string compared by plain string equality. No set of allowed values is checked
     * here.
     */
    private val backupType: String

    /**
     * 剩余备份数
     */
    private val remainCount: Long

    /**
     * 待备份资源大小
     */
    private val remainSize: Long

    /**
     * Stored apart from taskTotalCount. The two totals are separate inputs and are never derived
     * from each other.
     */
    private val totalCount: Long

    /**
     * 代表性图片
     */
    private val thumbnail: String

    /**
     * 备份速度
     */
    private val speed: Long

    /**
     * Has no getter, so outside code sees this value only through toString, while equals and
     * hashCode still include it.
     */
    private val accRange: String

    /**
     * 备份任务状态
     */
    private val state: Task.State

    /**
     * 暂停原因
     */
    private val pauseCode: Task.PauseCode

    /**
     * 错误原因
     */
    private val failCode: Int

    /**
     * 任务总大小
     */
    private val totalSize: Long

    /**
     * 备份完成时刻
     */
    private val backupFinishTime: Long

    /**
     * 任务周期内成功数
     */
    private val taskPeriodSuccessCount: Int

    /**
     * 备份开始时刻
     */
    private val backupBeginTime: Long

    /**
     * 是否在预约时间内
     */
    private val atAppointTime: Boolean

    /**
     * 是否开启预约
     */
    private val appointStatus: Boolean

    /**
     * 预约开始时间
     */
    private val appointStartTime: String

    /**
     * 预约结束时间
     */
    private val appointEndTime: String

    /**
     * 当前任务总数
     */
    private val taskTotalCount: Long

    /**
     * 当前任务总大小
     */
    private val taskTotalSize: Long

    /**
     * 当前任务完成数
     */
    private val taskFinishCount: Long

    /**
     * 当前任务完成大小
     */
    private val taskFinishSize: Long

    /**
     * 当前预约周期完成数量
     */
    private val taskAppointFinishCount: Long

    /**
     * 当前预约周期重复数量
     */
    private val taskDuplicateCount: Long

    /**
     * A raw Int code with no mapping in this class. It is compared and hashed as a plain number.
     */
    private val taskFinishType: Int

    /**
     * 上一个预约周期是否有效
     */
    private val taskLastAppointValid: Boolean

    /**
     * This block must come after the property declarations above. Kotlin rejects assigning a
     * property before its declaration, and each val must be assigned exactly once before the
     * object is used.
     */
    init {
        this.backupId = backupId
        this.backupType = backupType
        this.remainCount = remainCount
        this.remainSize = remainSize
        this.totalCount = totalCount
        this.thumbnail = thumbnail
        this.speed = speed
        this.accRange = accRange
        this.state = state
        this.pauseCode = pauseCode
        this.failCode = failCode
        this.totalSize = totalSize
        this.backupFinishTime = backupFinishTime
        this.taskPeriodSuccessCount = taskPeriodSuccessCount
        this.backupBeginTime = backupBeginTime
        this.atAppointTime = atAppointTime
        this.appointStatus = appointStatus
        this.appointStartTime = appointStartTime
        this.appointEndTime = appointEndTime
        this.taskTotalCount = taskTotalCount
        this.taskTotalSize = taskTotalSize
        this.taskFinishCount = taskFinishCount
        this.taskFinishSize = taskFinishSize
        this.taskAppointFinishCount = taskAppointFinishCount
        this.taskDuplicateCount = taskDuplicateCount
        this.taskFinishType = taskFinishType
        this.taskLastAppointValid = taskLastAppointValid
    }

    /**
     * Every field is a val, so each getter returns the same value for the whole life of the
     * object.
     */
    fun getBackupId(): String = backupId

    fun getTotalCount(): Long = totalCount

    fun getTotalSize(): Long = totalSize

    fun getTaskPeriodSuccessCount(): Int = taskPeriodSuccessCount

    fun getTaskDuplicateCount(): Long = taskDuplicateCount

    fun getAppointEndTime(): String {
        return appointEndTime
    }

    fun getAppointStartTime(): String {
        return appointStartTime
    }

    fun isAppointStatus(): Boolean {
        return appointStatus
    }

    fun isAtAppointTime(): Boolean {
        return atAppointTime
    }

    fun getBackupBeginTime(): Long {
        return backupBeginTime
    }

    fun getBackupFinishTime(): Long {
        return backupFinishTime
    }

    fun getBackupType(): String {
        return backupType
    }

    fun getFailCode(): Int {
        return failCode
    }

    fun getPauseCode(): Task.PauseCode {
        return pauseCode
    }

    /**
     * remainCount and remainSize are independent inputs. Nothing keeps them at or below totalCount
     * or totalSize.
     */
    fun getRemainCount(): Long {
        return remainCount
    }

    fun getRemainSize(): Long {
        return remainSize
    }

    fun getSpeed(): Long {
        return speed
    }

    fun getState(): Task.State {
        return state
    }

    fun getTaskAppointFinishCount(): Long {
        return taskAppointFinishCount
    }

    /**
     * Nothing here keeps taskFinishCount at or below taskTotalCount, and taskTotalCount may be
     * zero, so a progress ratio built from the two needs its own guard.
     */
    fun getTaskFinishCount(): Long {
        return taskFinishCount
    }

    fun getTaskFinishSize(): Long {
        return taskFinishSize
    }

    /**
     * Returned as the raw code passed in. No valid range is enforced.
     */
    fun getTaskFinishType(): Int {
        return taskFinishType
    }

    fun isTaskLastAppointValid(): Boolean {
        return taskLastAppointValid
    }

    fun getTaskTotalCount(): Long {
        return taskTotalCount
    }

    fun getTaskTotalSize(): Long {
        return taskTotalSize
    }

    /**
     * Compares all twenty-seven fields in declaration order and returns false at the first
     * mismatch. It must stay in step with hashCode so that equal snapshots hash alike. A new field
     * must be added to equals, hashCode and toString together.
     */
    @Suppress("RedundantIf")
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // This check also rejects null, because null is not an instance of any class.
        if (other !is BackupTaskState) return false
        if (backupId != other.backupId) return false
        if (backupType != other.backupType) return false
        if (remainCount != other.remainCount) return false
        if (remainSize != other.remainSize) return false
        if (totalCount != other.totalCount) return false
        if (thumbnail != other.thumbnail) return false
        if (speed != other.speed) return false
        if (accRange != other.accRange) return false
        // The state and pauseCode values are compared with their own equals.
        if (state != other.state) return false
        if (pauseCode != other.pauseCode) return false
        if (failCode != other.failCode) return false
        if (totalSize != other.totalSize) return false
        if (backupFinishTime != other.backupFinishTime) return false
        if (taskPeriodSuccessCount != other.taskPeriodSuccessCount) return false
        if (backupBeginTime != other.backupBeginTime) return false
        if (atAppointTime != other.atAppointTime) return false
        if (appointStatus != other.appointStatus) return false
        if (appointStartTime != other.appointStartTime) return false
        if (appointEndTime != other.appointEndTime) return false
        if (taskTotalCount != other.taskTotalCount) return false
        if (taskTotalSize != other.taskTotalSize) return false
        if (taskFinishCount != other.taskFinishCount) return false
        if (taskFinishSize != other.taskFinishSize) return false
        if (taskAppointFinishCount != other.taskAppointFinishCount) return false
        if (taskDuplicateCount != other.taskDuplicateCount) return false
        if (taskFinishType != other.taskFinishType) return false
        if (taskLastAppointValid != other.taskLastAppointValid) return false
        return true
    }

    /**
     * Folds each field into a running result as 31 * result + hash, in the same order as equals.
     * Int overflow simply wraps around. The Int fields failCode, taskPeriodSuccessCount and
     * taskFinishType are added as raw values.
     */
    override fun hashCode(): Int {
        var result = backupId.hashCode()
        result = 31 * result + backupType.hashCode()
        // A Long hashes as its two 32-bit halves combined with xor, so a small non-negative count
        // such as 5 hashes to 5.
        result = 31 * result + remainCount.hashCode()
        result = 31 * result + remainSize.hashCode()
        result = 31 * result + totalCount.hashCode()
        result = 31 * result + thumbnail.hashCode()
        result = 31 * result + speed.hashCode()
        result = 31 * result + accRange.hashCode()
        result = 31 * result + state.hashCode()
        result = 31 * result + pauseCode.hashCode()
        // For example, if result is 10 and failCode is 3, this step gives 31 * 10 + 3 = 313.
        result = 31 * result + failCode
        result = 31 * result + totalSize.hashCode()
        result = 31 * result + backupFinishTime.hashCode()
        result = 31 * result + taskPeriodSuccessCount
        result = 31 * result + backupBeginTime.hashCode()
        // A Boolean hashes to 1231 for true and 1237 for false, so flipping atAppointTime changes
        // the result.
        result = 31 * result + atAppointTime.hashCode()
        result = 31 * result + appointStatus.hashCode()
        result = 31 * result + appointStartTime.hashCode()
        result = 31 * result + appointEndTime.hashCode()
        result = 31 * result + taskTotalCount.hashCode()
        result = 31 * result + taskTotalSize.hashCode()
        result = 31 * result + taskFinishCount.hashCode()
        result = 31 * result + taskFinishSize.hashCode()
        result = 31 * result + taskAppointFinishCount.hashCode()
        result = 31 * result + taskDuplicateCount.hashCode()
        result = 31 * result + taskFinishType
        result = 31 * result + taskLastAppointValid.hashCode()
        return result
    }

    /**
     * The text starts with "CDBackupTaskState(" instead of the class name. Log searches should
     * look for that prefix. It also prints thumbnail and accRange, which have no getters.
     */
    override fun toString(): String {
        return "CDBackupTaskState(" +
                "backupId=" + backupId +
                ", backupType=" + backupType +
                ", remainCount=" + remainCount +
                ", remainSize=" + remainSize +
                ", totalCount=" + totalCount +
                ", thumbnail=" + thumbnail +
                ", speed=" + speed +
                ", accRange=" + accRange +
                ", state=" + state +
                ", pauseCode=" + pauseCode +
                ", failCode=" + failCode +
                ", totalSize=" + totalSize +
                ", backupFinishTime=" + backupFinishTime +
                ", taskPeriodSuccessCount=" + taskPeriodSuccessCount +
                ", backupBeginTime=" + backupBeginTime +
                ", atAppointTime=" + atAppointTime +
                ", appointStatus=" + appointStatus +
                ", appointStartTime=" + appointStartTime +
                ", appointEndTime=" + appointEndTime +
                ", taskTotalCount=" + taskTotalCount +
                ", taskTotalSize=" + taskTotalSize +
                ", taskFinishCount=" + taskFinishCount +
                ", taskFinishSize=" + taskFinishSize +
                ", taskAppointFinishCount=" + taskAppointFinishCount +
                ", taskDuplicateCount=" + taskDuplicateCount +
                ", taskFinishType=" + taskFinishType +
                ", taskLastAppointValid=" + taskLastAppointValid +
                ")"
    }
}
