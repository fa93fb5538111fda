/*
 * Adapts CloudFileItem.transform to the untyped Callback2 interface; the argument is cast to
 * FileModel, so any other type throws ClassCastException.
 */
package cloud.braledor.stats;

import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel;
import com.bririlin.kmp.kmp_clouddrive.file.model.response.CloudFileItem;

import functional.Callback2;

public final class FileModelToResponseB implements Callback2 {
    @Override
    public final Object invoke(Object obj) {
        return CloudFileItem.transform((FileModel) obj);
    }
}
