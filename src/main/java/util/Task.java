package util;

/** A unit of background work, run once by whoever takes it. */
public interface Task extends Runnable {
}
