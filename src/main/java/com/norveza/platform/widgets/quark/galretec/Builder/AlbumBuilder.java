package com.norveza.platform.widgets.quark.galretec.Builder;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;

import com.norveza.platform.community.quark.utils.GlideImageLoader;
import com.norveza.platform.widgets.quark.galretec.models.album.entity.Photo;
import com.norveza.platform.widgets.quark.galretec.setting.Setting;
import com.norveza.platform.widgets.quark.galretec.ui.EasyPhotosActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import photopicker.PhotoPickCallback;

/**
 * Starts the photo picker from an activity and hands the pick to a callback. The picker reads
 * its options from Setting, which the caller writes before start. A picker started again within
 * 600 ms of the last one is ignored.
 */
public final class AlbumBuilder {
    private static final String FRAGMENT_TAG = "galretec.AlbumBuilder";
    private static final int REQUEST_CODE = 68;

    private final WeakReference<Activity> activityRef;

    private AlbumBuilder(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * @param showCamera whether the picker offers taking a photo
     * @param imageLoader loads the picker's thumbnails and previews
     */
    public static AlbumBuilder create(Activity activity, boolean showCamera, GlideImageLoader imageLoader) {
        Setting.cameraEnabled = showCamera;
        Setting.imageLoader = imageLoader;
        return new AlbumBuilder(activity);
    }

    public void start(PhotoPickCallback callback) {
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        long now = System.currentTimeMillis();
        if (now - EasyPhotosActivity.lastStartTime < 600) {
            return;
        }
        EasyPhotosActivity.lastStartTime = now;
        FragmentManager manager = activity.getFragmentManager();
        ResultFragment fragment = (ResultFragment) manager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new ResultFragment();
            manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
            manager.executePendingTransactions();
        }
        fragment.callback = callback;
        fragment.startActivityForResult(new Intent(activity, EasyPhotosActivity.class), REQUEST_CODE);
    }

    /** Headless fragment that receives the picker's result for its activity. */
    public static class ResultFragment extends Fragment {
        PhotoPickCallback callback;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode != REQUEST_CODE) {
                return;
            }
            PhotoPickCallback target = callback;
            callback = null;
            if (target == null) {
                return;
            }
            ArrayList<Photo> photos = resultCode == Activity.RESULT_OK && data != null
                    ? data.getParcelableArrayListExtra(EasyPhotosActivity.RESULT_PHOTOS) : null;
            if (photos == null || photos.isEmpty()) {
                target.onSelectionEmpty();
            } else {
                target.onPhotosSelected(photos,
                        data.getBooleanExtra(EasyPhotosActivity.RESULT_SELECTED_ORIGINAL, false));
            }
        }
    }
}
