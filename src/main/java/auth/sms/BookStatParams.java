package auth.sms;

/** The novel module's login service, which the host app provides. */
public interface BookStatParams {
}
