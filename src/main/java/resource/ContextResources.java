/*
 * Wraps a Resources object so that each id-based lookup first maps its id through
 * ResourceIds.resolve with the held context, then delegates to the base class using the mapped id.
 * Identifier and name lookups are not remapped; they consult ResourceCache first and fall back to
 * the base class on a miss. The context is held only weakly, so once it has been collected,
 * resolve receives null.
 */
package resource;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import resourceid.ResourceIds;

import java.lang.ref.WeakReference;

public class ContextResources extends BaseResources {
    /**
     * The weak reference does not keep the context reachable, so contextRef.get() may return null
     * at any call.
     */
    private final WeakReference<Context> contextRef;

    public ContextResources(@NonNull Context context, @NonNull Resources resources) {
        super(resources);
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    public int getColor(int id) throws NotFoundException {
        // The id is resolved again on every call; the mapped id is not stored, so a changed
        // mapping takes effect on the next lookup.
        return super.getColor(ResourceIds.resolve(contextRef.get(), id));
    }

    @Override
    public ColorStateList getColorStateList(int id) throws NotFoundException {
        return super.getColorStateList(ResourceIds.resolve(contextRef.get(), id));
    }

    @Override
    public float getDimension(int id) throws NotFoundException {
        return super.getDimension(ResourceIds.resolve(contextRef.get(), id));
    }

    @Override
    public int getDimensionPixelOffset(int id) throws NotFoundException {
        return super.getDimensionPixelOffset(ResourceIds.resolve(contextRef.get(), id));
    }

    @Override
    public int getDimensionPixelSize(int id) throws NotFoundException {
        return super.getDimensionPixelSize(ResourceIds.resolve(contextRef.get(), id));
    }

    @Override
    public Drawable getDrawable(int id) throws NotFoundException {
        return super.getDrawable(ResourceIds.resolve(contextRef.get(), id));
    }

    @Override
    @RequiresApi(api = 15)
    public Drawable getDrawableForDensity(int id, int density) throws NotFoundException {
        // Only the id is remapped; the density argument passes through unchanged.
        return super.getDrawableForDensity(ResourceIds.resolve(contextRef.get(), id), density);
    }

    @Override
    public int getIdentifier(String name, String defType, String defPackage) {
        // Results are cached by the name, type and package triple; a name Android cannot find
        // yields 0 from the base class, and that 0 is passed to putIdentifier as well.
        Integer cached = ResourceCache.getCachedIdentifier(name, defType, defPackage);
        if (cached == null) {
            cached = super.getIdentifier(name, defType, defPackage);
            ResourceCache.putIdentifier(name, defType, defPackage, cached);
        }
        return cached;
    }

    @Override
    public String getQuantityString(int id, int quantity) throws NotFoundException {
        return super.getQuantityString(ResourceIds.resolve(contextRef.get(), id), quantity);
    }
    @Override
    public String getResourceEntryName(int resid) throws NotFoundException {
        // The resid is used as given, without ResourceIds.resolve; a null or empty cached name
        // falls back to the base lookup, and that result is not written back to the cache.
        String cached = ResourceCache.getEntryName(resid);
        if(TextUtils.isEmpty(cached)){
            cached = super.getResourceEntryName(resid);
        }
        return cached;
    }

    @Override
    public String getResourcePackageName(int resid) throws NotFoundException {
        // Same cache-then-base pattern as getResourceEntryName, using the cached package name.
        String cached = ResourceCache.getPackageName(resid);
        if(TextUtils.isEmpty(cached)){
            cached = super.getResourcePackageName(resid);
        }
        return cached;
    }

    @Override
    public String getResourceTypeName(int resid) throws NotFoundException {
        // Same cache-then-base pattern, using the cached type name; an unknown resid still throws
        // NotFoundException from the base class.
        String cached = ResourceCache.getTypeName(resid);
        if(TextUtils.isEmpty(cached)){
            cached = super.getResourceTypeName(resid);
        }
        return cached;
    }

    @Override
    public String getString(int id) throws NotFoundException {
        return super.getString(ResourceIds.resolve(contextRef.get(), id));
    }

    @Override
    public String[] getStringArray(int id) throws NotFoundException {
        return super.getStringArray(ResourceIds.resolve(contextRef.get(), id));
    }

    @Override
    @RequiresApi(api = 23)
    public int getColor(int id, @Nullable Theme theme) throws NotFoundException {
        // Theme-aware variant: only the id is remapped, and the theme, possibly null, passes
        // through unchanged.
        return super.getColor(ResourceIds.resolve(contextRef.get(), id), theme);
    }

    @Override
    @NonNull
    @RequiresApi(api = 23)
    public ColorStateList getColorStateList(int id, @Nullable Theme theme) throws NotFoundException {
        return super.getColorStateList(ResourceIds.resolve(contextRef.get(), id), theme);
    }

    @Override
    @RequiresApi(api = 21)
    public Drawable getDrawable(int id, Theme theme) throws NotFoundException {
        return super.getDrawable(ResourceIds.resolve(contextRef.get(), id), theme);
    }

    @Override
    @RequiresApi(api = 21)
    public Drawable getDrawableForDensity(int id, int density, Theme theme) {
        return super.getDrawableForDensity(ResourceIds.resolve(contextRef.get(), id), density, theme);
    }


    @Override
    public String getQuantityString(int id, int quantity, Object... formatArgs) throws NotFoundException {
        // formatArgs are forwarded untouched; only the plural resource id is remapped.
        return super.getQuantityString(ResourceIds.resolve(contextRef.get(), id), quantity, formatArgs);
    }

    @Override
    public String getString(int id, Object... formatArgs) throws NotFoundException {
        // The format string is looked up under the mapped id, then formatted with the given
        // arguments.
        return super.getString(ResourceIds.resolve(contextRef.get(), id), formatArgs);
    }
}
