/*
 * Rx mapping step that ignores its Long tick. It returns whether storage permission is granted, a
 * Boolean of the type LatestPhotoQuery takes as input. It throws RxCustomException -2 when the
 * context is null.
 */
package app.galvatia;

import android.content.Context;

import com.alrivik.base.rxutils.RxCustomException;
import com.alrivik.services.permission.PermissionsUtil;

import io.reactivex.functions.Function;

public final class WeatherPermissionCheck implements Function<Long, Boolean> {

    public final Context context;

    public WeatherPermissionCheck(Context context) {
        this.context = context;
    }

    @Override
    public Boolean apply(Long tick) throws RxCustomException {
        final Context context = this.context;
        if (context == null) {
            throw new RxCustomException(-2, "Context is Empty");
        } else {
            return PermissionsUtil.checkStoragePermission();
        }
    }
}
