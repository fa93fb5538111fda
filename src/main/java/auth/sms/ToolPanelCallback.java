package auth.sms;

/** The novel module's timer service (reading-time tasks), which the host app provides. */
public interface ToolPanelCallback {
}
