package cloud.fendalix;

/**
 * 仅占位
 */
public class Placeholder {
}
