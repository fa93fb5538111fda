package com.veltatix.editor.crop.view;

import android.graphics.RectF;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.veltatix.editor.DelegatingEditorCallback;
import com.veltatix.editor.view.GlRenderView;
import com.veltatix.engine.bean.EffectRational;
import com.veltatix.engine.bean.EffectVideoResolution;
import com.veltatix.engine.core.EffectContainerEditor;
import com.veltatix.engine.core.EffectEditorManager;
import com.veltatix.engine.core.data.NvSize;
import com.veltatix.engine.effect.fx.EffectFx;
import com.veltatix.engine.operation.command.CaptionCommand;
import com.veltatix.engine.operation.command.VideoFxCommand;

import app.caption.MatrixUtils;
import app.editor.model.TrackBase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 剪切和转换逻辑的实现
 */
public class CropHelper {

    public static class CropState {
        public int rotation;
        public boolean flipped;
        public boolean changed;
        public boolean original;
    }

    private static CropState sharedState;

    public static CropState getSharedState() {
        if (sharedState == null) {
            sharedState = new CropState();
            sharedState.original = false;
        }
        return sharedState;
    }

    /**
     * 计算Scale的大小
     * @param editor 容器
     * @param canvas 容器所在View
     * @param margin 与父布局之间的边距 单位像素
     * @return 缩放比例，不大于1
     */
    public static float computeScale(EffectContainerEditor editor, View canvas, int margin) {
        if (editor == null) {
            return 1.0f;
        }
        EffectVideoResolution resolution = editor.getRenderResolution();
        if (resolution == null) {
            return 1.0f;
        }
        int w = resolution.getWidth();
        int h = resolution.getHeight();
        int proxyScale = resolution.proxyScale;
        w *= proxyScale;
        h *= proxyScale;

        float[] size = new float[2];
        float[] area = new float[3];
        area[0] = w;
        area[1] = h;
        area[2] = -1;

        fillBoundsSize(editor, area);

        MatrixUtils.fitSize(area, new float[]{}, size);
        float scaleW = (canvas.getWidth() - margin) / size[0];
        float scaleH = (canvas.getHeight() - margin) / size[1];
        float scale = Math.min(scaleH,scaleW);
        if (scale > 1.0f) {
            return 1.0f;
        }
        return scale;
    }

    /**
     * 初始化剪切控制
     * @param editor 容器
     * @param canvas 容器所在View
     * @param layout 剪切控制源
     * @param menu 底部功能选择控制
     */
    public static void initCrop(EffectContainerEditor editor, View canvas, CutRectLayout layout, CropMenuView menu) {
        if (editor == null) {
            return;
        }
        EffectVideoResolution resolution = editor.getRenderResolution();
        if (resolution == null) {
            return;
        }
        int width = resolution.getWidth();
        int height = resolution.getHeight();
        int proxyScale = resolution.proxyScale;
        width *= proxyScale;
        height *= proxyScale;

        float[] area = new float[3];
        area[0] = width;
        area[1] = height;
        area[2] = -1;

        fillBoundsSize(editor, area);

        float[] size = new float[2];
        size[0] = area[0];
        size[1] = area[1];

        float[] out = new float[2];
        MatrixUtils.fitSize(area, new float[]{}, out);
        float ratio = area[2];
        if (ratio == -2 || ratio == -1) {//-2 表示原有比例 -1表示自由比例
            ratio = -1;
        } else {
            ratio = size[0] / size[1];
        }

        layout.setCutRectSize((int) out[0], (int) out[1]);
        layout.setVideoSize(width, height);
        layout.setDisplaySize((int) out[0], (int) out[1]);
        layout.initTransform(
                (int) out[0], (int) out[1],
                buildTransformData(editor),
                editor.getRenderInfo());
        layout.setRatio(ratio);
        layout.refresh();

        //重置状态
        getSharedState().rotation = 0;
        getSharedState().flipped = false;
        getSharedState().changed = false;
        getSharedState().original = false;
        getSharedState().original = area[2] == -2;

        menu.setResetEnabled(isCropDirty(layout));
        menu.setSelectRatio(area[2]);
    }

    /**
     * 重置剪切
     * @param editor 容器
     * @param canvas 容器所在View
     * @param layout 剪切控制源
     */
    public static void resetCrop(EffectContainerEditor editor, View canvas, CutRectLayout layout) {
        if (editor == null) {
            return;
        }
        EffectVideoResolution resolution = editor.getRenderResolution();
        if (resolution == null) {
            return;
        }
        float rotation = 0.0f;
        EffectFx rotateFx = editor.getEffectByTag("cropper_post_transform_rotation");
        if (rotateFx != null) {
            VideoFxCommand rotate = (VideoFxCommand) rotateFx;
            rotation = rotate.getFloatValue("Rotation", 0.0f);
            rotate.setFloatParam(new String[]{"Rotation"}, new float[]{0f}, false);
        }

        EffectFx rotateFlip = editor.getEffectByTag("cropper_fore_transform_reverse");
        if (rotateFlip != null) {
            TransformData data = layout.getTransform();
            VideoFxCommand reverse = (VideoFxCommand) rotateFlip;
            reverse.setFloatParam(new String[]{"Scale X"}, new float[]{data.reverseScaleX}, false);
        }
        EffectEditorManager.getInstance().refreshEditor(editor, false, 0);

        int width = resolution.getWidth();
        int height = resolution.getHeight();
        int proxyScale = resolution.proxyScale;
        width *= proxyScale;
        height *= proxyScale;

        if (Math.abs(rotation % 180) != 0) {
            width = resolution.getHeight();
            height = resolution.getWidth();
            width *=proxyScale;
            height *=proxyScale;
        }

        float[] out = new float[2];

        MatrixUtils.fitSize(new float[]{}, new float[]{}, out);
        layout.setCutRectSize((int) out[0], (int) out[1]);
        layout.setVideoSize(width, height);

        layout.initTransform(
                (int) out[0], (int) out[1],
                buildTransformData(editor),
                editor.getRenderInfo());

        layout.setDisplaySize((int) out[0], (int) out[1]);
        layout.setRatio(-1);
        layout.refresh();

        getSharedState().rotation = 0;
        getSharedState().flipped = false;
        getSharedState().changed = false;
        getSharedState().original = false;

        reportCropState(editor, null);
    }

    /**
     * 剪切旋转
     * @param editor 容器
     * @param canvas 容器所在View
     * @param layout 剪切控制源
     */
    public static void rotateCrop(EffectContainerEditor editor, View canvas, CutRectLayout layout) {
        if (editor == null) {
            return;
        }
        EffectVideoResolution resolution = editor.getRenderResolution();
        if (resolution == null) {
            return;
        }


        int width = resolution.getWidth();
        int height = resolution.getHeight();
        int proxyScale = resolution.proxyScale;
        width *= proxyScale;
        height *= proxyScale;

        float rotation = 0.0f;
        EffectFx fx = editor.getEffectByNameAndTag("Transform 2D", "cropper_post_transform_rotation");
        VideoFxCommand rotate;
        if (fx != null) {
            rotate = (VideoFxCommand) fx;
            rotation = rotate.getFloatValue("Rotation", 0.0f);
        } else {
            rotate = (VideoFxCommand) editor.addBuiltInEffectWithTag("Transform 2D", "cropper_post_transform_rotation", new EffectRational(width,height));
        }
        rotation -= 90;
        getSharedState().rotation = (int) rotation;
        if (rotate != null) {
            rotate.setFloatParam(new String[]{"Rotation"}, new float[]{rotation}, false);
        }
        EffectEditorManager.getInstance().refreshEditor(editor, false, 0);

        float[] area = new float[3];

        area[0] = height;
        area[1] = width;
        area[2] = -1;

        float[] out = new float[2];
        float ratio = layout.getSelectedRatio();

        MatrixUtils.fitSize(area, new float[]{}, out);

        fillBoundsSize(editor, area);

        float w = out[0];
        float h = out[1];

        if (ratio > 0) {
            float[] rawSize = new float[]{w,h};
            MatrixUtils.fitSize(new float[]{}, rawSize, rawSize);
            w = rawSize[0];
            h = rawSize[1];
        }

        layout.setCutRectSize((int) w, (int) h);
        layout.setVideoSize(width, height);
        layout.setDisplaySize((int) out[0], (int) out[1]);

        layout.initTransform(
                (int) out[0], (int) out[1],
                buildTransformData(editor),
                editor.getRenderInfo());
        layout.setRatio(ratio);
        layout.refresh();

        reportCropState(editor, layout);
    }

    /**
     * @param layout 剪切控制源
     * @return 判断剪切控件是否发生了变化
     */
    public static boolean isCropDirty(CutRectLayout layout) {
        return layout.isDataChanged() ||
                (getSharedState().rotation % 360) != 0 ||
                getSharedState().flipped ||
                getSharedState().changed;
    }

    /**
     * 设置裁剪的比例
     * @param editor 容器
     * @param glView 播放窗口
     * @param layout 剪切控制源
     * @param ratio 剪切比例
     */
    public static void applyRatio(EffectContainerEditor editor, GlRenderView glView, CutRectLayout layout, float ratio) {
        if (editor == null) {
            return;
        }
        TrackBase track = editor.getLastResult();
        if (track == null) {
            return;
        }
        NvSize size = track.getSize();
        if (size == null) {
            return;
        }
        float[] sizes = new float[2];
        if (ratio > 0) {
            //代表选择了一个具体比例
            MatrixUtils.fitSize(new float[]{}, new float[]{}, sizes);
            float[] out = new float[2];
            MatrixUtils.fitSize(new float[]{}, sizes, out);
            layout.setCutRectSize((int) out[0], (int) out[1]);

            layout.setVideoSize(size.getWidth(),size.getHeight());
            layout.setDisplaySize((int) sizes[0], (int) sizes[1]);
            getSharedState().original = false;
            getSharedState().changed = true;
            layout.setRatio(ratio);
            layout.refresh();
        } else if (ratio == -2) {
            //原始比例
            float[] out = new float[2];
            MatrixUtils.fitSize(new float[]{}, new float[]{}, out);

            layout.setCutRectSize((int) out[0], (int) out[1]);
            layout.setVideoSize(size.getWidth(),size.getHeight());
            layout.setDisplaySize((int) out[0], (int) out[1]);
            getSharedState().original = true;
            ratio = size.getWidth()  * 1.0f / size.getHeight();
            layout.setRatio(ratio);
            layout.refresh();
            getSharedState().changed = true;
        } else {
            //自由比例
            getSharedState().original = false;
            layout.setRatio(ratio);
            layout.refresh();
            getSharedState().changed = true;
        }
        reportCropState(editor, layout);
    }

    public static TransformData buildTransformData(@NonNull EffectContainerEditor editor) {
        NvSize size = editor.getVideoSize();
        int width = size.getWidth();
        int height = size.getHeight();
        TransformData data = new TransformData();
        data.foreRotation = 0;
        EffectFx postRotate = editor.getEffectByNameAndTag("Transform 2D", "cropper_post_transform_rotation");
        if (postRotate != null) {
            data.postRotation = postRotate.getFloatValue("Rotation", 0.0f);
        }
        EffectFx foreRotate = editor.getEffectByNameAndTag("Transform 2D", "cropper_fore_transform_rotation");
        if (foreRotate != null) {
            data.lastForeRotation = foreRotate.getFloatValue("Rotation", 0.0f);
        }

        if (Math.abs(data.lastForeRotation % 180) != 0) {
            width = size.getHeight();
            height = size.getWidth();
        }


        float areaW = width / 2.0f;
        float areaH = height / 2.0f;

        EffectFx transform = editor.getEffectByNameAndTag("Transform 2D", "cropper_transform");
        EffectFx crop = editor.getEffectByNameAndTag("Crop", "cropper");
        if (transform != null && crop != null) {
            float left = crop.getFloatValue("Bounding Left", 0.0f) / areaW;
            float top = crop.getFloatValue("Bounding Top", 0.0f) / areaH;
            float right = crop.getFloatValue("Bounding Right", 0.0f) / areaW;
            float bottom = crop.getFloatValue("Bounding Bottom", 0.0f) / areaH;
            data.cropRect = new RectF(left,top,right,bottom);
            data.scale = transform.getFloatValue("Scale X", 1);
            data.transX = transform.getFloatValue("Trans X", 0) / width;
            data.transY = transform.getFloatValue("Trans Y", 0) / height;
            data.rotation = transform.getFloatValue("Rotation", 0);
            data.anchorX = transform.getFloatValue("Anchor X", 0) / width;
            data.anchorY = transform.getFloatValue("Anchor Y", 0) / height;
        }

        EffectFx rotateFlip = editor.getEffectByNameAndTag("Transform 2D", "cropper_fore_transform_reverse");
        if (rotateFlip != null) {
            data.reverseScaleX = rotateFlip.getFloatValue("Scale X", 1);
        }

        return data;
    }

    /**
     *  根据比例计算出宽度
     * @param editor 容器
     * @param rawSize 原始比例 rawSize[0] rawSize[1]分别代表剪切框的长和宽 rawSize[2]=-2表示是原始比例  rawSize[2]=-1表示是自由比例
     */
    private static void fillBoundsSize(@NonNull EffectContainerEditor editor, float[] rawSize) {
        EffectFx crop = editor.getEffectByNameAndTag("Crop", "cropper");
        if (crop == null) {
           return;
        }
        Object isOriginal = crop.getAttachment("attachment_key_is_original");
        if (isOriginal instanceof Boolean) {
            if (!((boolean)isOriginal)) {
                Object ratio = crop.getAttachment("attachment_key_ratio");
                if (ratio instanceof Float) {
                    rawSize[2] = (float) ratio;
                }
            } else {
                rawSize[2] = -2;
            }
        }
        int scale = editor.getRenderResolution().proxyScale;
        float left = crop.getFloatValue("Bounding Left", 0.0f);
        float top = crop.getFloatValue("Bounding Top", 0.0f);
        float right = crop.getFloatValue("Bounding Right", 0.0f);
        float bottom = crop.getFloatValue("Bounding Bottom", 0.0f);
        if (left != 0 || top != 0 || right != 0 || bottom != 0) {
            EffectFx rotateFx = editor.getEffectByNameAndTag("Transform 2D", "cropper_post_transform_rotation");
            if (rotateFx != null && rotateFx.getFloatValue("Rotation",0) % 180 != 0) {
                rawSize[1] = (right - left) * scale;
                rawSize[0] = (top - bottom) * scale;
            } else {
                rawSize[0] = (right - left) * scale;
                rawSize[1] = (top - bottom) * scale;
            }
        }
    }

    private static void reportCropState(EffectContainerEditor editor, CutRectLayout layout) {
        VideoFxCommand  rotate = (VideoFxCommand) editor.getEffectByNameAndTag("Transform 2D", "cropper_post_transform_rotation");
        EffectFx  transform = editor.getEffectByNameAndTag("Transform 2D", "cropper_transform");

        Map<String, String> stateMap = new HashMap<>();
        String size = String.valueOf(-2);
        if (layout != null) {
            size = layout.getSelectedRatio() + "";
        }

        String r = "0";
        if (rotate != null) {
             r = "" + rotate.getFloatValue("Rotation",0);
        }
        String z = "1";
        String d = "0";
        if (transform != null) {
            JsonObject displacement = new JsonObject();
            displacement.addProperty("", "" + transform.getFloatValue("Trans X",0));
            displacement.addProperty("", "" + transform.getFloatValue("Trans Y",0));
            d = displacement.toString();
            z = "" + transform.getFloatValue("Scale X",0);
        }
        stateMap.put("size", size);
        stateMap.put("displacement", d);
        stateMap.put("rotate", r);
        stateMap.put("zoom", z);
        DelegatingEditorCallback.getInstance().reportEventWithParams("crop", stateMap);
    }

    /**
     * 应用剪切
     * @param data 新的 transform 信息
     * @param editor 容器
     * @param layout 剪切控制源
     */
    public static void applyCrop(TransformData data, EffectContainerEditor editor, CutRectLayout layout) {
        if (editor == null) {
            return;
        }
        NvSize size = editor.getVideoSize();
        if (size == null) {
            return;
        }
        int width = size.getWidth();
        int height = size.getHeight();
        float rotation = data.foreRotation;
        VideoFxCommand rotateFxCommand = (VideoFxCommand) editor.getEffectByNameAndTag("Transform 2D", "cropper_fore_transform_rotation");

        if (rotateFxCommand == null) {
            rotateFxCommand = (VideoFxCommand) editor.addBuiltInEffectWithTag("Transform 2D", "cropper_fore_transform_rotation", new EffectRational(width, height));
        }
        if (rotateFxCommand != null) {
            rotateFxCommand.setFloatParam(new String[]{"Rotation"}, new float[]{rotation}, false);
        }

        rotateFxCommand = (VideoFxCommand) editor.getEffectByNameAndTag("Transform 2D", "cropper_post_transform_rotation");
        if (rotateFxCommand != null) {
            rotateFxCommand.setFloatParam(new String[]{"Rotation"}, new float[]{0f}, false);
        }

        EffectFx rotateFx = editor.getEffectByNameAndTag("Transform 2D", "cropper_fore_transform_rotation");
        if (rotateFx != null && Math.abs(rotateFx.getFloatValue("Rotation", 0) % 180) != 0) {
            width = size.getHeight();
            height = size.getWidth();
        }

        // 整数除法取半宽高
        float areaW = width / 2;
        float areaH = height / 2;

        VideoFxCommand transformFxCommand = (VideoFxCommand) editor.getEffectByNameAndTag("Transform 2D", "cropper_transform");
        if (transformFxCommand == null) {
            transformFxCommand = (VideoFxCommand) editor.addBuiltInEffectWithTag("Transform 2D", "cropper_transform", new EffectRational(width, height));
        }
        if (transformFxCommand != null) {
            transformFxCommand.setFloatParam(new String[]{
                    "Trans X",
                    "Trans Y",

                    "Anchor X",
                    "Anchor Y",

                    "Scale X",
                    "Scale Y",

                    "Rotation",
            }, new float[]{
                    data.transX * width,
                    data.transY * height,

                    data.anchorX * width,
                    data.anchorY * height,

                    data.scale,
                    data.scale, //暂时不支持独立的StretchX和StretchY
                    data.rotation,
            }, false);
        }

        VideoFxCommand cropFx = (VideoFxCommand) editor.getEffectByNameAndTag("Crop", "cropper");
        if (cropFx == null) {
            cropFx = (VideoFxCommand) editor.addBuiltInEffectWithTag("Crop", "cropper", new EffectRational(width, height));
        }

        if (cropFx != null) {
            cropFx.setAttachmentCmd("attachment_key_is_original", getSharedState().original);
            cropFx.setAttachmentCmd("attachment_key_ratio", data.ratio);
            cropFx.setFloatParam(new String[]{
                    "Bounding Left",
                    "Bounding Right",
                    "Bounding Top",
                    "Bounding Bottom"}, new float[]{
                    data.cropRect.left * areaW,
                    data.cropRect.right * areaW,
                    data.cropRect.top * areaH,
                    data.cropRect.bottom * areaH
            }, false);

            float w = data.cropRect.right * areaW - data.cropRect.left * areaW;
            float h = data.cropRect.top * areaH - data.cropRect.bottom * areaH;
            List<EffectFx> captions = editor.getEffectsByTag("caption");
            if (captions != null && !captions.isEmpty()) {
                for (EffectFx effectFx : captions) {
                    CaptionCommand captionCommand = (CaptionCommand) effectFx;
                    EffectVideoResolution res = captionCommand.getVideoResolution();
                    int lastW = res.getWidth();
                    int lastH = res.getHeight();
                    if (lastW != w || lastH != h) {
                        float sx = captionCommand.getTransX();
                        float sy = captionCommand.getTransY();
                        res.imageHeight = (int) h;
                        res.imageWidth = (int) w;
                        captionCommand.setVideoResolutionCmd(res);
                        captionCommand.setParam(3, captionCommand.getStyleId());
                        captionCommand.translateCaption(sx / lastW * w, sy / lastH * h);
                    }
                }
            }
            EffectEditorManager.getInstance().refreshEditor(editor, false, 0);
        }
        reportCropState(editor, layout);
    }

}
