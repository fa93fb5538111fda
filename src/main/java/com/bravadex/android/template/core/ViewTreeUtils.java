/*
 * Walks a view tree depth-first and collects every ThemeDataView, parents before their children.
 * Each RecyclerView found along the way has its cached and pooled item views cleared. With a
 * LegacyRunnableService the clearing is posted as a CropQuad; without one it runs synchronously.
 * collectThemeViews then posts a ThemeChangeRunnable over the list, and updateViewPositions gives
 * every collected view the same position.
 */
package com.bravadex.android.template.core;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.service.api.LegacyRunnableService;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;

public class ViewTreeUtils {

    public static void collectThemeViews(View view, List<ThemeDataView> result, LegacyRunnableService runnableService) {
        // runnableService must be non-null here, since it is used directly. The result list is
        // handed over by reference, so anything added before the runnable runs is also notified.
        collectViewsRecursive(view, result, runnableService);
        runnableService.post(new ThemeChangeRunnable(result));
    }

    public static void clearRecycledViews(RecyclerView rv) {
        // Reflection reaches RecyclerView's private mRecycler field and invokes its clear method,
        // dropping cached item views so they are rebound later. Any reflection failure is only
        // logged. Because the pool clear is inside the same try, it is skipped after a failure.
        try {
            final Field mRecycler = RecyclerView.class.getDeclaredField("mRecycler");
            mRecycler.setAccessible(true);

            //拿到Recycler对象，注意它是RecyclerView中定义的内部类
            final Class<?> recyclerClass = Class.forName(RecyclerView.Recycler.class.getName());
            //从Recycler对象中拿到clear方法，并调用invoke执行这个方法
            final Method clear = recyclerClass.getDeclaredMethod("clear");
            clear.setAccessible(true);
            clear.invoke(mRecycler.get(rv));

            //清空RecycledViewPool
            rv.getRecycledViewPool().clear();
        } catch (InvocationTargetException ex) {
            Log.e("clearCachedViews", " e=" + ex.getMessage());
        } catch (NoSuchMethodException ex) {
            Log.e("clearCachedViews", " e=" + ex.getMessage());
        } catch (IllegalAccessException ex) {
            Log.e("clearCachedViews", " e=" + ex.getMessage());
        } catch (NoSuchFieldException ex) {
            Log.e("clearCachedViews", " e=" + ex.getMessage());
        } catch (ClassNotFoundException ex) {
            Log.e("clearCachedViews", " e=" + ex.getMessage());
        }

    }

    /**
     * 递归，搜索View中的所有View，并且是ThemeDataView的集合
     *
     * @param view   需要搜索的View
     * @param result 返回的ThemeDataView的集合
     */
    private static void collectViewsRecursive(View view, List<ThemeDataView> result, LegacyRunnableService runnableService) {
        if (view == null)
            return;

        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
                // A ViewGroup that is itself a ThemeDataView is added before its children.
                if (viewGroup instanceof ThemeDataView)
                    result.add((ThemeDataView) view);

            if (viewGroup instanceof RecyclerView) {
                // updateViewPositions passes null, so in that path RecyclerView caches are cleared
                // synchronously during the walk.
                if (runnableService != null) {
                    runnableService.post(new CropQuad(viewGroup));
                } else {
                    clearRecycledViews((RecyclerView) viewGroup);
                }
            }

            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);

                // Child ViewGroups recurse and add themselves there; leaf children are added
                // directly.
                if (child instanceof ViewGroup)
                    collectViewsRecursive(child, result, runnableService);
                else if (child instanceof ThemeDataView)
                    result.add((ThemeDataView) child);
            }
        } else if (view instanceof ThemeDataView) {
            result.add((ThemeDataView) view);
        }
    }

    /**
     * 更新位置
     *
     * @param root 需要更新位置的View
     */
    public static void updateViewPositions(View root, int position) {
        List<ThemeDataView> views = new LinkedList<>();
        collectViewsRecursive(root, views, null);
        // Every collected view, including the root, receives the same position.
        for (ThemeDataView item :
                views) {
            item.setPosition(position);
        }
    }

}
