package listener;

/** Hears that a piece of work (an audio book chapter, a task) has completed. */
public interface CompleteListener {
    void onComplete();
}
