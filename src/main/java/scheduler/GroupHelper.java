package scheduler;

/**
 * Companion object that each GroupManager creates alongside its group queues.
 */
class GroupHelper {
}
