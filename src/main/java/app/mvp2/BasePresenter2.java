/*
 * Base presenter that holds its view only through a WeakReference and hands out a dynamic proxy of
 * it, so presenter code can call the view after it is gone without null checks. attachView builds
 * the proxy over the view's interfaces and detachView drops the reference. Before forwarding a
 * call, the proxy's handler checks both the presenter's reference and its own. The lifecycle
 * callbacks are empty hooks for subclasses.
 */
package app.mvp2;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Presenter基类：持有view的弱引用，对外提供view的代理，view释放后代理的调用被忽略。
 */
public abstract class BasePresenter2<V extends EditorView>  implements BasePresenter<V> {

    /**
     * The proxy returned by getView, not the view itself; it stays set after detachView, but its
     * calls then go nowhere.
     */
    private V view;

    private WeakReference<V> viewRef;

    /**
     * True only while a view is attached and has not been collected; the proxy handler uses this
     * as its detach check.
     */
    static boolean isViewAlive(BasePresenter2 baseView) {
        WeakReference reference = baseView.viewRef;
        return reference != null && reference.get() != null;
    }

    /**
     * Figure out if an object implements an interface directly or indirectly.
     */
    private boolean implementsViewInterface(Class<?> clazz) {
        // Only the interfaces declared directly on clazz and, recursively, their superinterfaces
        // are checked, not its superclasses; a match is an interface that EditorView itself is
        // assignable to.
        if (clazz == null) {
            return false;
        }

        Class<?>[] interfaces = clazz.getInterfaces();
        if (interfaces.length == 0) {
            return false;
        }
        for (Class<?> i : interfaces) {
            if (i.isInterface()) {
                if (i.isAssignableFrom(EditorView.class)) {
                    return true;
                }
                if (implementsViewInterface(i)) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    /**
     * 任意状态变化都会回调
     */
    @Override
    public void onAny(LifecycleOwner owner, Lifecycle.Event event) {

    }

    @Override
    public void detachView() {
        WeakReference reference = this.viewRef;
        // If the view was already collected, the reference is left in place, and isViewAlive still
        // reports it as not alive.
        if (reference != null && reference.get() != null) {
            this.viewRef.clear();
            this.viewRef = null;
        }
    }

    @Override
    public void attachView(V iBaseView) {
        this.viewRef = new WeakReference<>(iBaseView);
        ClassLoader loader = iBaseView.getClass().getClassLoader();
        // The handler holds the view weakly, so calls stop reaching it once detachView clears
        // viewRef or the view is collected.
        ViewInvocationHandler viewInvocationHandler = new ViewInvocationHandler(viewRef.get());
        Class<?>[] interfaces = null;
        // When the view's own class declares no matching interface, the first superclass that does
        // supplies the proxy's interface list, so interfaces declared on other classes in the
        // chain are not on the proxy.
        if (!implementsViewInterface(iBaseView.getClass())) {
            Class<?> clse = iBaseView.getClass().getSuperclass();
            while (clse != null) {
                if (implementsViewInterface(clse)) {
                    interfaces = clse.getInterfaces();
                    break;
                }
                clse = clse.getSuperclass();
            }
            if (interfaces == null || interfaces.length == 0) {
                throw new RuntimeException("Not find IBaseView!,Please implement IBaseView.");
            }
        } else {
            interfaces = iBaseView.getClass().getInterfaces();
        }
        this.view = (V) Proxy.newProxyInstance(loader, interfaces, viewInvocationHandler);
    }

    public V getView() {
        return view;
    }

    private class ViewInvocationHandler implements InvocationHandler {

        private WeakReference<EditorView> view;

        ViewInvocationHandler(EditorView baseView) {
            this.view = new WeakReference<>(baseView);
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            try {
                EditorView target = view.get();
                // Returns null when detached or collected; any exception from the forwarded call
                // is swallowed and also yields null.
                if (isViewAlive(BasePresenter2.this) && target != null) {
                    return method.invoke(target, args);
                }
            } catch (Exception e) {

            }
            return null;
        }
    }
}
