package resource;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;

import app.skin.SkinProvider;

/**
 * A context that carries a skin scene: views inflated with it belong to the scene, and the scene's
 * {@link SkinProvider} (its skin names, colours and listeners) is reached through it. Views find
 * their scene by checking whether their context is a SkinContext.
 */
public class SkinContext extends ContextWrapper {

    private final SkinProvider skinProvider;
    private LayoutInflater inflater;

    public SkinContext(Context base, SkinProvider skinProvider) {
        super(base);
        this.skinProvider = skinProvider;
        if (skinProvider != null) {
            skinProvider.setOwner(this);
        }
    }

    /** The skin scene's provider. */
    public SkinProvider getSkinProvider() {
        return skinProvider;
    }

    /** The skin scene's provider, as the skin manager of this context. */
    public SkinProvider getSkinManager() {
        return skinProvider;
    }

    /** Inflaters got from this context create their views with this context, so they join the scene. */
    @Override
    public Object getSystemService(String name) {
        if (LAYOUT_INFLATER_SERVICE.equals(name)) {
            if (inflater == null) {
                inflater = LayoutInflater.from(getBaseContext()).cloneInContext(this);
            }
            return inflater;
        }
        return super.getSystemService(name);
    }
}
