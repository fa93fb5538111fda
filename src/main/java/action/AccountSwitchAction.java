package action;

/**
 * Base role of the editor's modality listener ({@code AiModalityListener}). Its implementers and
 * callers use only the modality callback declared there, so this type adds no member of its own.
 */
public interface AccountSwitchAction {
}
