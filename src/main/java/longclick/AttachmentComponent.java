package longclick;

/** The common type of a web window's attached components (its callbacks). */
public interface AttachmentComponent {
}
