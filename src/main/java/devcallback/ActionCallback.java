package devcallback;

/**
 * The action of a developer settings entry. An implementation overrides either
 * {@link #execute()} or {@link #onAction()}; the entry calls {@link #execute()}.
 */
public interface ActionCallback extends devsetting.DebugAction {

    @Override
    default void execute() {
        onAction();
    }

    /** The action itself, for implementations that do not override {@link #execute()}. */
    default void onAction() {
    }
}
