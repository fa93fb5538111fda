package auth.sms;

/** The novel module's pay service, which the host app provides. */
public interface AttachmentComponent {
}
