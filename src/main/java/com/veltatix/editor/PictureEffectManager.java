/*
 * Process-wide holder of the effect containers being edited and of one compile editor used to
 * export them. The effect list is rebuilt either from cached per-image extras or from saved
 * drafts, each load replacing the previous contents, and clearEffects drops it to null.
 * exportPreviews lazily creates the compile editor, collects each compiled bitmap with its extras,
 * and hands both lists to the callback once all are compiled; release frees that editor.
 */
package com.veltatix.editor;

import android.graphics.Bitmap;

import app.editor.model.EditorExtrasCache;
import com.veltatix.editor.bean.EditParams;
import com.veltatix.editor.bean.ImageInfo;
import com.veltatix.engine.bean.EditorExtras;
import com.veltatix.engine.core.CompileEditor;
import com.veltatix.engine.core.EditorEngine;
import com.veltatix.engine.core.EffectContainerEditor;
import com.veltatix.engine.core.EffectEditorManager;
import com.veltatix.engine.draft.bean.Draft;
import com.veltatix.engine.effect.fx.EffectFx;

import java.util.ArrayList;
import java.util.List;

import draft.DraftManager;

public class PictureEffectManager {
  public static PictureEffectManager getInstance() {
    return InstanceHolder.instance;
  }

  static class InstanceHolder {
    static final PictureEffectManager instance = new PictureEffectManager();
  }

  private CompileEditor editor;
  /**
   * Null until a load runs and again after clearEffects, so getEffects can return null.
   */
  private List<EffectContainerEditor> effects;
  /**
   * Set only through setBitmap; release clears it only when an editor exists.
   */
  private Bitmap bitmap;

  public List<EffectContainerEditor> getEffects() {
    return effects;
  }

  /** 根据编辑参数加载效果 */
  public void loadFromParams(EditParams params) {
    final List<ImageInfo> images = params.getImages();
    // The list object is reused across loads, so a list returned earlier by getEffects is emptied
    // and refilled rather than replaced.
    if (effects == null) {
      effects = new ArrayList<>();
    } else {
      effects.clear();
    }

    // 迭代所有图片，根据缓存的数据创建对应的效果
    for (ImageInfo image : images) {
      // The cache is keyed by file path, and each entry is removed after its image whether or not
      // an effect was built. Loading the same params twice therefore yields an empty list the
      // second time.
      String svPath = image.getFilePath();
      EditorExtras extras = EditorExtrasCache.getInstance().getExtras(svPath);
      EffectContainerEditor effect = null;
      // Images with no cached extras, or whose editor cannot be created, are skipped, so the
      // effect list can be shorter than the image list and indices need not line up.
      if (extras != null) {
        effect = EffectEditorManager.getInstance().createEditor(1, extras);
      }

      if (effect != null) {
        effect.getSettings().setMode(2);
        effects.add(effect);
      }

      // 使用完清掉缓存数据
      EditorExtrasCache.getInstance().removeExtras(svPath);
    }
  }

  /** 从草稿中加载数据 */
  public void loadFromDrafts() {
    if (effects == null) {
      effects = new ArrayList<>();
    } else {
      effects.clear();
    }

    // 迭代所有草稿，并根据草稿数据创建对应的效果
    for (Draft draft : DraftManager.getInstance().getDrafts()) {
      String effectContainerStr = draft.getEffectContainer();
      EffectContainerEditor editorEngine =
          EffectEditorManager.getInstance().createEditorFromDraft(1, effectContainerStr);
      // A null editor is skipped. The instanceof test below is false for null, so only real
      // EditorEngine instances get marked as coming from a draft.
      if (editorEngine != null) {
        effects.add(editorEngine);
      }
      if (editorEngine instanceof EditorEngine) {
        ((EditorEngine)editorEngine).setFromDraft(true);
      }
    }
  }

  public void clearEffects() {
    // The list is cleared before the reference is dropped, so a list previously handed out by
    // getEffects is emptied too.
    if (effects != null) {
      effects.clear();
      effects = null;
    }
  }

  public void release() {
    // With no editor the call does nothing, leaving any bitmap in place.
    if (editor != null) {
      editor.release();
      editor = null;
      bitmap = null;
    }
  }

  public Bitmap getBitmap() {
    return bitmap;
  }

  public void setBitmap(Bitmap bitmap) {
    this.bitmap = bitmap;
  }

  /**
   * 将单个效果的拼接变换参数重置为默认值
   */
  public static void applyDefaultSplice(EffectContainerEditor mPlayerEffect) {
    final String SPLICE_NAME_TRANS_X = "Trans X";
    final String SPLICE_NAME_TRANS_Y = "Trans Y";
    final String SPLICE_NAME_ROTATION = "Rotation";
    final String SPLICE_NAME_SCALE_X = "Scale X";
    final String SPLICE_NAME_SCALE_Y = "Scale Y";
    final String SPLICE_TAG_MATRIX_TRANSFORM = "splice_transform";
    String[] names = {
      SPLICE_NAME_SCALE_X,
      SPLICE_NAME_SCALE_Y,
      SPLICE_NAME_ROTATION,
      SPLICE_NAME_TRANS_X,
      SPLICE_NAME_TRANS_Y
    };
    // Identity transform: scale 1 on both axes, rotation 0 and translation 0, paired index by
    // index with names.
    float[] values = {1.0f, 1.0f, 0.0f, 0.0f, 0.0f};

    if (mPlayerEffect != null) {
      // Does nothing for a null container or one without the splice_transform effect.
      EffectFx fx = mPlayerEffect.getEffectByTag(SPLICE_TAG_MATRIX_TRANSFORM);
      if (fx != null) {
        final int length = names.length;
        for (int i = 0; i < length; i++) {
          fx.setFloatValue(names[i], values[i]);
        }
      }
    }
  }

  /**
   * 所有图片导出完成后的回调
   */
  public interface PreviewResultCallback {
    void onPreviewsReady(List<Bitmap> bitmaps, List<EditorExtras> editorExtras);
  }

  public void exportPreviews(PreviewResultCallback callback) {
    final List<Bitmap> bitmaps = new ArrayList<>();
    final List<EditorExtras> extrasList = new ArrayList<>();
    // The editor is reused across calls until release; each call replaces its listener and starts
    // with fresh lists.
    if (editor == null) {
      editor = EffectEditorManager.getInstance().createCompileEditor();
    }
    editor.setCompileListener(
        new CompileEditor.CompileListener() {
          @Override
          public void onImageCompiled(Bitmap bitmap, EditorExtras editorExtras, boolean multiExport) {
            // Results are appended in the order the editor reports them, keeping bitmaps and
            // extras index-aligned.
            bitmaps.add(bitmap);
            extrasList.add(editorExtras);
          }

          @Override
          public void onAllCompiled() {
            // The same lists this listener filled are passed on, not copies.
            callback.onPreviewsReady(bitmaps, extrasList);
          }
        });
    editor.start();
  }
}
