/*
 * Handles actions from the multi-picture strip on PictureEditorPage: applying the selected
 * picture's effects to all pictures, batch updates, selecting pictures and deleting them. The work
 * is delegated to the page presenter and the strip layout. Several actions report analytics
 * through the DelegatingEditorCallback singleton, and apply-to-all also sends a summary of the
 * applied effect types.
 */
package com.veltatix.editor;

import app.caption.Analytics;
import com.veltatix.editor.bean.ImageInfo;
import com.veltatix.editor.view.MultiPictureEditLayout;
import com.veltatix.engine.core.EffectContainerEditor;
import com.veltatix.engine.effect.fx.EffectFx;
import com.veltatix.engine.operation.command.CaptionCommand;
import com.bririlin.browser.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class MultiPictureListener implements MultiPictureEditLayout.OnPictureActionListener {

  final PictureEditorPage editorPage;

  MultiPictureListener(PictureEditorPage editorPage) {
    this.editorPage = editorPage;
  }

  @Override
  public void onApplyToAll(ImageInfo pictureInfo, int count, boolean clickThumbnail) {
    // 批量换成当前图层效果
    PictureEditorPage page = this.editorPage;
    // The early return leaves appliedToAll and the apply-all button untouched.
    if (!clickThumbnail) {
      // 如果没有添加任何效果则不应该触发批量编辑
      DelegatingEditorCallback.getInstance().showToast(page.getResources().getString(R.string.add_effect_first));
      return;
    }
    // Set on the page before applying; this listener does not clear it.
    page.appliedToAll = true;
    DelegatingEditorCallback.getInstance().showToast(page.getResources().getString(R.string.effect_are_being_applied));
    // The container returned for the chosen picture becomes the source handed to applyToAll. It
    // may be null, which the summary below allows for.
    final EffectContainerEditor orgCopy = page.presenter.selectPicture(pictureInfo);

    page.presenter.applyToAll(orgCopy);
    page.multiPictureLayout.setApplyAllVisible(false);

    // The count excludes one entry, so 5 strip items report imageNum "4".
    int num = page.multiPictureLayout.getPictureCount() - 1;
    HashMap<String, String> hashMap = new HashMap<>();
    hashMap.put("imageNum", "" + num);
    DelegatingEditorCallback.getInstance().reportEventWithParams("allEffect", hashMap);
    HashMap<String, String> hashMap2 = new HashMap<>();
    String editor_behavior = "";
    if (orgCopy != null) {
      List<EffectFx> list = orgCopy.getEffectGroup().getEffectList();
      StringBuilder sb = new StringBuilder();
      // Each effect adds at most one label, tested in this order, so an effect that matches
      // several names gets only the first label and one that matches none adds nothing. Watermark
      // and filter are recognised by tag only; the others match by name or tag.
      for (EffectFx effectFx : list) {
        if (effectFx instanceof CaptionCommand) {
          sb.append("text;");
        } else if ("Painting Effect".equals(effectFx.getEffectName())
            || "Painting Effect".equals(effectFx.getTag())) {
          sb.append("brush;");
        } else if ("Mosaic".equals(effectFx.getEffectName())
            || "Mosaic".equals(effectFx.getTag())) {
          sb.append("mosaic;");
        } else if ("BasicImageAdjust".equals(effectFx.getEffectName())
            || "BasicImageAdjust".equals(effectFx.getTag())
            || "Sharpen".equals(effectFx.getEffectName())
            || "Sharpen".equals(effectFx.getTag())) {
          sb.append("adjust;");
        } else if ("Gaussian Blur".equals(effectFx.getEffectName())
            || "Gaussian Blur".equals(effectFx.getTag())) {
          sb.append("blurry;");
        } else if ("workMark".equals(effectFx.getTag())) {
          sb.append("watermark;");
        } else if ("filter".equals(effectFx.getTag())) {
          sb.append("filter;");
        }
      }
      String temp = sb.toString();
      // Drops the final separator, so "text;brush;" becomes "text;brush"; an empty builder stays
      // empty.
      if (temp.endsWith(";")) {
        temp = temp.substring(0, temp.length() - 1);
      }
      editor_behavior = temp;
    }
    // With no source container the summary is sent as an empty string.
    hashMap2.put("editor_behavior", editor_behavior);
    DelegatingEditorCallback.getInstance().reportEventWithCategory(
        Analytics.getPageName(), Analytics.buildEventId(".apply.all"), "apply_all", hashMap2);
  }

  @Override
  public void onBatchApply(ImageInfo pictureInfo, int tagId) {
    // 批量换当前图片
    ArrayList<ImageInfo> noDataList = new ArrayList<>();
    noDataList.add(pictureInfo);
    PictureEditorPage page = this.editorPage;
    // The single picture goes in as the second list with the values 1 and 0, whereas a plain click
    // with tag 0 passes an empty list with 0 and 0.
    page.presenter.updatePictures(page.multiPictureLayout.getPictureList(), noDataList, 1, 0);
    HashMap<String, String> hashMap = new HashMap<>();
    DelegatingEditorCallback.getInstance().reportEventWithParams("batch", hashMap);
  }

  @Override
  public void onPictureClick(ImageInfo pictureInfo, int tagId) {
    // 点击某一个图片
    PictureEditorPage page = this.editorPage;
    // Tag 0 refreshes the whole list through updatePictures and reports "batch". Any other tag
    // only selects the clicked picture and sends no report.
    if (tagId == 0) {
      page.presenter.updatePictures(page.multiPictureLayout.getPictureList(), new ArrayList<>(), 0, 0);
      HashMap<String, String> hashMap = new HashMap<>();
      DelegatingEditorCallback.getInstance().reportEventWithParams("batch", hashMap);
    } else {
      page.presenter.selectPicture(pictureInfo);
    }
  }

  @Override
  public void onPictureDelete(ImageInfo pictureInfo, int position) {
    // 删除某一个图片
    PictureEditorPage page = this.editorPage;
    // The presenter drops the picture first, then the strip removes it, and then the strip's new
    // selection is pushed to the presenter so both hold the same selection.
    page.presenter.deletePicture(pictureInfo);
    page.multiPictureLayout.removePicture(position);
    page.presenter.selectPicture(page.multiPictureLayout.getSelectedPicture());
    // At two or fewer remaining entries the page leaves multi-edit mode; deleting one of 3 leaves
    // 2 and exits.
    if (page.multiPictureLayout.getPictureCount() <= 2) {
      page.exitMultiEdit();
    }
  }
}
