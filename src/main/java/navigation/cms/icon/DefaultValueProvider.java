/*
 * A Function0 whose invoke calls NavigationCmsHelper.createDbHelper each time it runs.
 */
package navigation.cms.icon;

import kotlin.jvm.functions.Function0;

public final class DefaultValueProvider implements Function0 {

    @Override
    public final Object invoke() {
        return NavigationCmsHelper.createDbHelper();
    }
}
