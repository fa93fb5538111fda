package app.base2;

/**
 * 基类，让所有继承此类的直接或间接派生类都可以克隆
 * Base class, which allows all classes the direct or indirectly inherited from it to be
 * cloned.
 */
public class CloneableBase implements Cloneable {
}
