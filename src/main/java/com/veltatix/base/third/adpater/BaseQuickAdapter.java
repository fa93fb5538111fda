package com.veltatix.base.third.adpater;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a list of items, each shown with one row layout. A subclass fills a row in
 * o(holder, item). q() is the item list and E() sets the listener told about taps on a row.
 *
 * @param <T> the item type
 * @param <K> the row holder type; created with its (View) constructor
 */
public abstract class BaseQuickAdapter<T, K extends com.veltatix.base.third.adpater.c_2>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Told about a tap on a row: the adapter, the row view and the row's position. */
    public interface c_2 {
        void a(BaseQuickAdapter adapter, View view, int position);
    }

    private final int mLayoutResId;
    private List<T> mData;
    private c_2 mOnItemClickListener;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data != null ? data : new ArrayList<T>();
    }

    /** Fills the row for the item. */
    protected abstract void o(@NonNull K helper, T item);

    /** The items shown. */
    public List<T> q() {
        return mData;
    }

    public void setNewData(List<T> data) {
        mData = data != null ? data : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    /** Sets (or with null clears) the listener told about taps on a row. */
    public void E(c_2 listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return z_4(parent, viewType);
    }

    /** Inflates the row layout and makes its holder; taps on the row go to the listener. */
    @NonNull
    public K z_4(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutResId, parent, false);
        final K holder = createHolder(view);
        view.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                mOnItemClickListener.a(BaseQuickAdapter.this, v, position);
            }
        });
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        o((K) holder, getItem(position));
    }

    @SuppressWarnings("unchecked")
    private K createHolder(View view) {
        Class<?> type = holderClass();
        if (type != null && type != com.veltatix.base.third.adpater.c_2.class) {
            try {
                if (type.isMemberClass() && !Modifier.isStatic(type.getModifiers())
                        && type.getEnclosingClass().isInstance(this)) {
                    Constructor<?> inner = type.getDeclaredConstructor(type.getEnclosingClass(), View.class);
                    inner.setAccessible(true);
                    return (K) inner.newInstance(this, view);
                }
                Constructor<?> ctor = type.getDeclaredConstructor(View.class);
                ctor.setAccessible(true);
                return (K) ctor.newInstance(view);
            } catch (ReflectiveOperationException ignored) {
                // an otherwise unusual holder: fall back to the plain one
            }
        }
        return (K) new com.veltatix.base.third.adpater.c_2(view);
    }

    private Class<?> holderClass() {
        Class<?> c = getClass();
        while (c != null && c != Object.class) {
            Type t = c.getGenericSuperclass();
            if (t instanceof ParameterizedType) {
                for (Type arg : ((ParameterizedType) t).getActualTypeArguments()) {
                    if (arg instanceof Class
                            && com.veltatix.base.third.adpater.c_2.class.isAssignableFrom((Class<?>) arg)) {
                        return (Class<?>) arg;
                    }
                }
            }
            c = c.getSuperclass();
        }
        return null;
    }
}
