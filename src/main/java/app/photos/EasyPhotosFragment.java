/*
 * Launches EasyPhotosActivity for a result under request code 68 and forwards the picked photos or
 * a cancellation to the PhotoPickCallback kept from the latest pickPhotos call; the fragment
 * retains its instance, so that callback survives configuration changes.
 */
package app.photos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.norveza.platform.widgets.quark.galretec.ui.EasyPhotosActivity;

import java.util.ArrayList;

import picker.PhotoPickCallback;

public class EasyPhotosFragment extends Fragment {
    private PhotoPickCallback listener;

    public void pickPhotos(PhotoPickCallback listener) {
        // The listener is stored before the debounce check, so a launch dropped within 600 ms
        // still replaces the callback that will receive the pending result.
        this.listener = listener;
        int mode = EasyPhotosActivity.mode;
        long nowTime = System.currentTimeMillis();
        // Ignore repeated launches within 600 ms
        if (nowTime - EasyPhotosActivity.lastStartTime < 600) {
            return;
        }
        // lastStartTime is static on the activity class, so the debounce applies to every caller.
        EasyPhotosActivity.lastStartTime = nowTime;
        Intent intent = new Intent(getContext(), EasyPhotosActivity.class);
        startActivityForResult(intent, 68);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == 68 && listener != null) {
                ArrayList uris = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                boolean isOriginal =
                        data.getBooleanExtra("keyOfEasyPhotosResultSelectedOriginal", false);
                listener.onPhotosPicked(uris, isOriginal);
            }
        } else if (Activity.RESULT_CANCELED == resultCode && requestCode == 68) {
            if (listener != null) {
                listener.onPickCancelled();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }
}
