/*
 * Callback that receives whether a crop changed the image, with an optional change set.
 */
package welsavio;

import androidx.annotation.Nullable;

import cropresult.ChangeSet;

public interface CropResultCallback {
    void onResult(boolean changed, @Nullable ChangeSet changeSet);
}
