/*
 * Shows one page preview with its signatures drawn over the page image and a page-number badge,
 * and forwards taps on signatures to the editor host. onContextChange moves the sign-list and
 * bitmaps-ready observers from the old page view model to the new one and resets the sign state.
 * Later changes invalidate SignDrawLayer. The layer's onDraw rebuilds the tap rectangles from the
 * position provider when needsRefresh is set, then renders the signs inside the image bounds.
 * GestureHandler checks touches against those rectangles; once built, they match signs index for
 * index.
 */
package com.alrivik.feature.study.edit.sign.edit.multi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.alrivik.feature.study.edit.base.PreviewItemView;
import com.alrivik.feature.study.edit.sign.MultiSignNameContext;
import com.alrivik.feature.study.edit.sign.BindProgressDialog;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import dimen.DimenUtils;
import app.util.tuple.Triple2;
import preview.UIContext;
import signedit.SignRect;
import signitem.PDFSignItem;
import app.edit.config.SignStroke;

public class SignPreviewItemView extends PreviewItemView {
    private SignDrawLayer drawLayer;

    @SuppressLint("ClickableViewAccessibility")
    public SignPreviewItemView(@NonNull Context context, @NonNull BindProgressDialog editor, @NonNull MultiSignNameContext signContexts) {
        super(context, signContexts.getEditState(), signContexts.getDisplayState());

        setBackgroundColor(Color.WHITE);

        editorHost = editor;
        positionProvider = new SignPreviewPositionProvider(this);
        this.signContexts = signContexts;

        // The draw layer is added before the page label, so the label sits above it.
        drawLayer = new SignDrawLayer(context);
        this.addView(drawLayer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        pageIndexLabel = new TextView(context);
        int h = DimenUtils.dpToPx(20);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, h);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.leftMargin = DimenUtils.dpToPx(14);
        params.topMargin = DimenUtils.dpToPx(14);
        pageIndexLabel.setGravity(Gravity.CENTER);
        pageIndexLabel.setTextColor(Color.WHITE);
        pageIndexLabel.setPadding(DimenUtils.dpToPx(2), 0, DimenUtils.dpToPx(2), 0);
        pageIndexLabel.setTextSize(12);
        pageIndexLabel.setBackgroundDrawable(ResourceUtil.createRoundRectDrawable(DimenUtils.dpToPx(4), DimenUtils.dpToPx(4), DimenUtils.dpToPx(4), DimenUtils.dpToPx(4), 0x77333333));
        this.addView(pageIndexLabel, params);

        GestureHandler gestureHandler = new GestureHandler();
        gestureDetector = new GestureDetector(context, gestureHandler);
        // The detector's result is returned, so the listener consumes a touch only when
        // GestureHandler reports it as handled.
        setOnTouchListener((v, event) -> gestureDetector.onTouchEvent(event));
    }

    private final SignPositionProvider positionProvider;
    private final MultiSignNameContext signContexts;
    private final GestureDetector gestureDetector;
    private final TextView pageIndexLabel;
    /**
     * Set when the signs change so that onDraw rebuilds signRects. The rebuild waits until drawing
     * because the position provider needs a measured image view.
     */
    private boolean needsRefresh = false;
    @Nullable
    private List<PDFSignItem> signs;
    /**
     * Tap rectangles, one for each entry in signs at the same index; the list is empty from any
     * change until the next draw.
     */
    private final List<SignRect> signRects = new ArrayList<>();
    private final BindProgressDialog editorHost;

    /**
     * 签名列表变更
     */
    private final Observer<List<SignStroke>> signsObserver = list -> {
        // The rectangles are dropped at once and rebuilt on the next draw from the new list; a
        // null list clears the signs.
        needsRefresh = true;
        signRects.clear();
        if (list != null) {
            signs = toSignItems(list);
        } else {
            signs = null;
        }
        logSignCountChange();
        // 重绘
        drawLayer.invalidate();
    };

    /**
     * 就绪状态变更
     */
    private final Observer<Boolean> readyObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean ready) {
            // Only a true value redraws, and onDraw draws nothing until this flag is true.
            if (ready == Boolean.TRUE) {
                drawLayer.invalidate();
            }
        }
    };

    /** The page's signs that the preview draws: the PDF sign items of the stroke list. */
    private static List<PDFSignItem> toSignItems(List<SignStroke> strokes) {
        List<PDFSignItem> items = new ArrayList<>();
        for (SignStroke stroke : strokes) {
            if (stroke instanceof PDFSignItem) {
                items.add((PDFSignItem) stroke);
            }
        }
        return items;
    }

    /**
     * 将签名列表转换为对应的点击区域
     */
    private void convertSigns(List<PDFSignItem> signList, List<SignRect> rects) {
        // A null list leaves the rectangles as they are.
        if (signList != null) {
            rects.clear();
            for (PDFSignItem sign : signList) {
                // Adding in list order is what lets a rectangle's index pick out its sign on a
                // tap.
                rects.add(positionProvider.computeSignRect(sign));
            }
        }
    }

    private void logSignCountChange() {
        int count = signs != null ? signs.size() : 0;
        String.format(Locale.CHINA, "Context %d sign count change %d", (uiContext != null ? ((MultiSignViewModel) uiContext).getPageIndex() : -1), count);
    }

    @Override
    public void onRecycle() {
        // Clears the signs and detaches both observers from the current page model, so a recycled
        // view stops reacting to that model.
        signRects.clear();
        signs = null;
        if (uiContext != null) {
            ((MultiSignViewModel) uiContext).getSignList().removeObserver(signsObserver);
            ((MultiSignViewModel) uiContext).getBitmapsReady().removeObserver(readyObserver);
        }
    }

    @Override
    protected void onSourceReady() {
        drawLayer.invalidate();
    }

    @Override
    public void onContextChange(@Nullable UIContext last, @Nullable UIContext next) {
        MultiSignViewModel lc = (MultiSignViewModel) last;
        MultiSignViewModel nc = (MultiSignViewModel) next;
        Observer<Boolean> ro = readyObserver;
        Observer<List<SignStroke>> so = signsObserver;
        // The same observer instances are removed and added, so removeObserver matches what
        // observe registered.
        if (lc != null) {
            lc.getSignList().removeObserver(so);
            lc.getBitmapsReady().removeObserver(ro);
        }
        signs = null;
        signRects.clear();
        needsRefresh = true;
        if (nc != null) {
            // Delivery is tied to the host's lifecycle owner, and the current list is read at once
            // so that signs is set before the first draw.
            nc.getSignList().observe(editorHost.getLifecycleOwner(), so);
            nc.getBitmapsReady().observe(editorHost.getLifecycleOwner(), ro);
            List<SignStroke> list = nc.getSignList().getValue();
            signs = list != null ? toSignItems(list) : null;
        }

        int pageIndex = nc != null ? nc.getPageIndex() : -1;
        int pageCount = signContexts.getSigns() != null ? signContexts.getSigns().size() : 0;
        // The badge shows the 1-based page over the page count whenever there is a page and the
        // count is not 1; %2d pads with a space, so page index 2 of 10 reads " 3/10".
        if (pageIndex >= 0 && pageCount != 1) {
            pageIndexLabel.setVisibility(VISIBLE);
            pageIndexLabel.setText(String.format(Locale.CHINA, "%2d/%2d", pageIndex + 1, pageCount));
        } else {
            pageIndexLabel.setVisibility(GONE);
        }
        logSignCountChange();
        // 重绘
        drawLayer.invalidate();
    }

    public class GestureHandler implements GestureDetector.OnGestureListener {

        private boolean hasHitSign = false;  // 手指在签名上

        @Override
        public boolean onDown(MotionEvent e) {
            // Reset on every press so that a hit from an earlier gesture does not carry over.
            hasHitSign = false;
            // Returning true only on a hit makes the touch listener consume presses on a sign and
            // leave all other presses unconsumed.
            if (signRects.size() > 0) {
                for (SignRect rect : signRects) {
                    if (rect.contains(e.getX(), e.getY())) {
                        hasHitSign = true;
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (signRects.size() > 0) {
                for (SignRect rect : signRects) {
                    if (rect.contains(e.getX(), e.getY())) {
                        // A rectangle's index in signRects is its sign's index in signs, and the
                        // range check keeps get within the current list.
                        int position = signRects.indexOf(rect);
                        if (signs != null && position >= 0 && position < signs.size()) {
                            onSignClicked(signs.get(position));
                        }
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Drags count as handled only when they began on a sign.
            return hasHitSign;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Flings follow the same rule as drags.
            return hasHitSign;
        }
    }

    /**
     * 签名点击后，将点击事件发送给外层
     *
     * @param signItem 被点击的签名
     */
    private void onSignClicked(PDFSignItem signItem) {
        if (uiContext == null || signItem == null) return;
        // A new Rect is made on each click, so the receiver keeps its own copy of the image view's
        // frame.
        Rect bounds = new Rect();
        positionProvider.getImageBounds(bounds);
        Triple2<MultiSignViewModel, PDFSignItem, Rect> event = new Triple2<>();
        event.first = (MultiSignViewModel) uiContext;
        event.second = signItem;
        event.third = bounds;
        // Sends the page model, the tapped sign and the image frame through the host's sign click
        // event.
        editorHost.getSignClickEvent().send(event);
    }

    /**
     * 签名绘制图层
     */
    public class SignDrawLayer extends View {
        public SignDrawLayer(Context context) {
            super(context);
        }

        private final Rect bounds = new Rect();

        /**
         * 位图加载与缓存
         */
        private final SignBitmapRenderer.BitmapProvider bitmapProvider = new SignBitmapRenderer.BitmapProvider() {

            private final SignBitmapRenderer.DefaultBitmapProvider defaultProvider = new SignBitmapRenderer.DefaultBitmapProvider();

            @Override
            public Bitmap loadBitmap(PDFSignItem sign, int width, int height) {
                // The decoded bitmap is cached on the sign and reused until it is missing or
                // recycled.
                Bitmap bitmap = sign.getBitmap();
                if (bitmap == null || bitmap.isRecycled()) {
                    bitmap = defaultProvider.loadBitmap(sign, width, height);
                }
                // The bitmap is stored back even when it is null, so the next draw tries to decode
                // again.
                sign.setBitmap(bitmap);
                return bitmap;
            }

            @Override
            public void releaseBitmap(PDFSignItem sign, Bitmap bitmap) {
            }
        };

        private final SignBitmapRenderer renderer = new SignBitmapRenderer(bitmapProvider);

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Nothing is drawn until there is a page model, the source is ready and the
            // bitmaps-ready flag is true; readyObserver and onSourceReady invalidate the layer
            // when those conditions arrive.
            if (uiContext == null || !isSourceReady() || ((MultiSignViewModel) uiContext).getBitmapsReady().getValue() != Boolean.TRUE) {
                return;
            }
            // Rectangles are rebuilt here once per change, because the image view has been
            // measured by the time drawing starts.
            if (SignPreviewItemView.this.needsRefresh) {
                SignPreviewItemView.this.needsRefresh = false;
                SignPreviewItemView.this.convertSigns(SignPreviewItemView.this.signs, SignPreviewItemView.this.signRects);
            }
            if (uiContext != null && SignPreviewItemView.this.signs != null && SignPreviewItemView.this.signs.size() > 0) {
                // The bounds are refreshed on every draw, so the signs follow the image view's
                // current position and size.
                SignPreviewItemView.this.positionProvider.getImageBounds(bounds);
                renderer.drawSignsInBounds(canvas, SignPreviewItemView.this.signs, bounds);
            }
        }
    }
}
