package dispatch;

/** Something that can be told to stop its work. */
public interface Stoppable {
    void stop();
}
