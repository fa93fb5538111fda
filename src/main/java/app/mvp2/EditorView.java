package app.mvp2;

/**
 * The view side of the editor's MVP pages (fragments, activities and their view interfaces):
 * BasePresenter2 talks to its view through a proxy of the interfaces that extend this one.
 */
public interface EditorView {
}
