/*
 * Abstract generic base that implements BottomAdPresenter and adds no members of its own.
 */
package app.template;

public abstract class AbstractHolder<T> implements BottomAdPresenter {
}
