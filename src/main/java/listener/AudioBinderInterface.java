package listener;

/** The owner of a theme list: the list reports clicks back to it. */
public interface AudioBinderInterface {
}
