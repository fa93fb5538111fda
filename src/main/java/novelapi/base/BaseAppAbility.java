package novelapi.base;

import android.content.Context;

import com.norveza.platform.framework.api.AppAbilityApi;

import novelplatform.NovelPlatform;

/**
 * Base of the host's {@link AppAbilityApi} implementation: the host extends it and gives the other
 * members their handling. The package name is the one of the context the novel platform was
 * initialised with (empty before that).
 */
public abstract class BaseAppAbility implements AppAbilityApi {

    @Override
    public String getPackageName() {
        Context context = NovelPlatform.getContext();
        return context != null ? context.getPackageName() : "";
    }
}
