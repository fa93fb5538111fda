/*
 * Registry module that maps one input string to a transformed string.
 */
package module.registry;

/**
 * 对String的定制化处理
 */
public interface StringTransformer extends Module {
    String transform(String input);
}
