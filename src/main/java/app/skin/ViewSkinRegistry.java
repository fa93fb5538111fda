package app.skin;

import android.os.Build;
import android.view.View;

import app.skin.attr.SkinAttrValue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 多皮肤场景下的 View 与 SkinAttrValue 绑定注册表。
 * <p>
 * 1. 每个 View 唯一，独立于 SkinManager，实现多场景下皮肤配置隔离。<br>
 * 2. 内部以 WeakReference 持有 View，防止内存泄漏。<br>
 * 3. 每个 View 关联一组 SkinAttrValue。
 * </p>
 */
public class ViewSkinRegistry {

    /**
     * View -> Skin attrs 映射表。
     * View 用 WeakReference 包裹，避免 Activity 泄漏。
     */
    private final ConcurrentHashMap<ViewKey, CopyOnWriteArrayList<SkinAttrValue>> bindings;
    /**
     * Keys of collected Views land here and are purged from bindings on the next forEachView or
     * bindView.
     */
    private final ReferenceQueue<View> viewQueue;

    public ViewSkinRegistry() {
        // Initial capacity 32, load factor 0.75, and a concurrency level of twice the processor
        // count, e.g. 16 on 8 cores.
        bindings = new ConcurrentHashMap<>(
                32,
                0.75f,
                Runtime.getRuntime().availableProcessors() * 2);

        viewQueue = new ReferenceQueue<>();
    }

    /**
     * 遍历所有注册的皮肤 View
     *
     * @param visitor 用户渲染逻辑
     */
    public void forEachView(ViewConsumer<View, List<SkinAttrValue>> visitor) {

        // Clear out any reference to a View that's been garbage collected
        Reference<? extends View> toClear;
        while ((toClear = viewQueue.poll()) != null) {
            bindings.remove(toClear);
        }

        for (Map.Entry<ViewKey, CopyOnWriteArrayList<SkinAttrValue>> entry : bindings.entrySet()) {
            // View 已被回收时跳过
            View view = entry.getKey().get();
            if (view != null) {
                // The visitor gets a read-only wrapper and cannot add or remove attributes.
                visitor.accept(view, Collections.unmodifiableList(entry.getValue()));
            }
        }
    }

    public interface ViewConsumer<T, U> {
        void accept(T t, U u);
    }

    /**
     * 绑定 View 和对应 SkinAttrValue。
     *
     * @param view  目标 View
     * @param value 该 View 的皮肤属性配置
     */
    public void bindView(View view, SkinAttrValue value) {

        // Clear out any reference to a View that's been garbage collected
        Reference<? extends View> toClear;
        while ((toClear = viewQueue.poll()) != null) {
            bindings.remove(toClear);
        }

        // A new key is made on every call. If an equal key is already mapped, its list is kept, so
        // a View gathers every value bound to it, duplicates included.
        ViewKey key = new ViewKey(view, viewQueue);

        CopyOnWriteArrayList<SkinAttrValue> actAttrList;
        // Both branches leave exactly one list per View, even when threads bind it concurrently.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            actAttrList = bindings.computeIfAbsent(key, new Function<ViewKey, CopyOnWriteArrayList<SkinAttrValue>>() {
                @Override
                public CopyOnWriteArrayList<SkinAttrValue> apply(ViewKey viewKey) {
                    return new CopyOnWriteArrayList<>();
                }
            });
        } else {
            actAttrList = bindings.get(key);
            if (actAttrList == null) {
                actAttrList = new CopyOnWriteArrayList<>();
                CopyOnWriteArrayList<SkinAttrValue> existing = bindings.putIfAbsent(key, actAttrList);
                // If another thread beat us to it, use theirs instead of ours.
                if (existing != null) {
                    actAttrList = existing;
                }
            }
        }
        actAttrList.add(value);
    }


    /** 弱引用 View 的键，按 View 对象身份比较 */
    public static class ViewKey extends WeakReference<View> {

        /**
         * Cached at construction so the hash stays the same after the View is collected and get()
         * returns null.
         */
        private final int identityHash;

        public ViewKey(View view, ReferenceQueue<View> queue) {
            super(view, queue);
            this.identityHash = System.identityHashCode(view);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            View v = this.get();
            ViewKey other = (ViewKey) o;

            // Keys match only while both refer to the same live View; a cleared key equals no
            // other key.
            return v != null && v == other.get();
        }

        @Override
        public int hashCode() {
            return identityHash;
        }
    }

}
