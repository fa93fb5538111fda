/*
 * Builds the activity's presenter by reflection from the first type argument of the runtime
 * class's direct superclass, then binds it to the activity and its lifecycle before BaseActivity's
 * onCreate runs. If the presenter's own generic superclass has at least two type arguments, the
 * second is taken as a model class. That model is built with its no-arg constructor and passed to
 * a presenter constructor declared with exactly that type. Otherwise the presenter's no-arg
 * constructor is used. onDestroy unbinds it in reverse.
 */
package com.veltatix.editor.common.mvp;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;

import app.mvp2.BasePresenter;
import mvp.DefaultPresenter;
import app.mvp2.EditorView;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class BaseMvpActivity<P extends BasePresenter> extends BaseActivity implements EditorView {

    protected P presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        //创建presenter
        presenter = null;
        //获取Presenter
        Type superClass = getClass().getGenericSuperclass();
        Class<P> presenterClazz;
        Class<?> modelClazz = null;
        // Only the direct superclass is inspected: class A extends BaseMvpActivity<XPresenter>
        // yields XPresenter, but a class extending a non-generic A falls back to DefaultPresenter.
        if (superClass instanceof ParameterizedType) {
            Type[] params = ((ParameterizedType) superClass).getActualTypeArguments();
            Object paramO = params[0];
            // The first type argument must be a concrete class; a type variable or parameterized
            // type there fails this cast.
            presenterClazz = (Class<P>) paramO;
            Type type = presenterClazz.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type[] typeArr = ((ParameterizedType) type).getActualTypeArguments();
                if (typeArr.length >= 2) {
                    // For example, a presenter whose superclass is declared with arguments <V, M>
                    // gets M as its model class.
                    modelClazz = (Class<?>) typeArr[1];
                }
            }
        } else {
            presenterClazz = (Class<P>) DefaultPresenter.class;
        }
        try {
            if (modelClazz == null) {
                presenter = presenterClazz.newInstance();
            } else {
                Constructor<?> constructor = presenterClazz.getDeclaredConstructor(modelClazz);
                presenter = (P) constructor.newInstance(modelClazz.newInstance());
            }
        } catch (Exception e) {
            // On any failure the error is logged and rethrown with its cause.
            Log.e("Exception is ", e.toString());
            throw new RuntimeException(e);
        }
        //绑定生命周期
        presenter.attachView(this);
        getLifecycle().addObserver(presenter);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The observer is removed and the view detached only after BaseActivity's own teardown has
        // run.
        getLifecycle().removeObserver(presenter);
        presenter.detachView();
    }
}
