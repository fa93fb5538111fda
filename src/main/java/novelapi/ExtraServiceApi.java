package novelapi;

/**
 * An extra service the novel SDK looks up. It declares no member of its own; the host registers
 * an implementation under this type.
 */
public interface ExtraServiceApi {
}
