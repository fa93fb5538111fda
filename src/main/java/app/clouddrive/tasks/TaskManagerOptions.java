/*
 * Empty options type handed to the task manager's constructor, which ignores it.
 */
package app.clouddrive.tasks;

public final class TaskManagerOptions {
}
