/*
 * Fragment base that builds its presenter by reflection from the generic type arguments, attaches
 * itself as the presenter's view and registers the presenter as a lifecycle observer.
 * onViewCreated sets this up, and onDestroyView undoes it in reverse order.
 */
package app.mvp2;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class MvpFragment<P extends BasePresenter> extends Fragment implements EditorView {
    /**
     * 创建Presenter
     */
    public P presenter;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getLifecycle().removeObserver(presenter);
        presenter.detachView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Class<?> modelClass = null;
        presenter = null;
        Class<?> persenterClass;
        // presenter类型取自子类的第一个泛型参数；若presenter父类带有第二个泛型参数，则以其实例作为构造参数
        Type superClass = getClass().getGenericSuperclass();
        if (superClass instanceof ParameterizedType) {
            persenterClass = (Class<?>) ((ParameterizedType) superClass).getActualTypeArguments()[0];

            Type superPersenterClass = persenterClass.getGenericSuperclass();
            if (superPersenterClass instanceof ParameterizedType) {
                Type[] types = ((ParameterizedType) superPersenterClass).getActualTypeArguments();
                if (types.length >= 2) {
                    modelClass = (Class<?>) types[1];
                }
            }
        } else {
            persenterClass = BasePresenter2.class;
        }

        try {
            if (modelClass == null) {
                presenter = (P) persenterClass.newInstance();
            } else {
                // For example, with MyFragment extends MvpFragment<MyPresenter> and MyPresenter
                // extends Base<MyView, MyModel>, this calls new MyPresenter(new MyModel()). So
                // MyPresenter needs a constructor taking exactly MyModel, and MyModel needs a
                // public no-argument constructor.
                Constructor<?> constructor = persenterClass.getDeclaredConstructor(modelClass);
                presenter = (P) constructor.newInstance(modelClass.newInstance());
            }
        } catch (Exception e) {
            // On any failure the error is logged and rethrown with its cause.
            Log.e("Exception is ", e.toString());
            throw new RuntimeException(e);
        }

        // The view is attached before addObserver because a lifecycle that has already advanced
        // delivers catch-up events to a new observer at once, and those callbacks may use the
        // view.
        presenter.attachView(this);
        getLifecycle().addObserver(presenter);
        super.onViewCreated(view, savedInstanceState);
    }
}
