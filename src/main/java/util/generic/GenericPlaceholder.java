package util.generic;

/**
 * 仅用来声明泛型参数的载体。
 */
public class GenericPlaceholder<T> {
}
