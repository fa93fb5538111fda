/*
 * Shows a list of images in a full-screen pager and closes it again. Chained setters fill in the
 * images, their on-screen rectangles, the start index, extras, an overlay creator and an image
 * loader; many setters are just aliases of another. setWindowInitializer and
 * setOnWindowClosedListener also call show, so they must come last. show builds a root FrameLayout
 * holding a ViewPager (child 0) and an overlay (child 1), with one PhotoViewContainer per image.
 * It keeps the size and centre of the current image's rectangle in viewParams and extraData, and
 * it posts the window on the message bus. An atomic flag blocks a second show until
 * onWindowStateReset clears it.
 */
package com.alrivik.feature.quamera.photoviewer.h5;

import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.ucweb.common.util.msg.MessageDef;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import appcontext.AppContextHolder;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import message.MessageBus;

/**
 * Full-screen viewer for one or more images. It is set up as a chain (images, start index, the
 * on-screen rectangles the images open from, custom data, an overlay for the bars, an image
 * loader) and then shown in its own {@link CommonPhotoViewerWindow}. Each image sits in a
 * {@link PhotoViewContainer} page of a pager; the first one grows out of its rectangle, and a
 * drag down closes the viewer back into the rectangle of the current image.
 */
public class CommonPhotoViewer {

    /**
     * show does nothing while this list is empty.
     */
    private final List<ImageSource> photoDataList = new ArrayList<>();
    /**
     * This list can be shorter than the image list; an image with no rectangle gets size {0, 0}
     * and the screen centre.
     */
    private final List<ItemCoordinates> itemCoordinates = new ArrayList<>();
    private final Map<String, Object> customData = new HashMap<>();
    /**
     * The list is rebuilt on each show, with one container per image at the same index.
     */
    private final List<PhotoViewContainer> photoViewContainers = new ArrayList<>();
    /**
     * show sets this flag with compareAndSet. show clears it again when there is no top activity,
     * and onWindowStateReset clears it when the window goes away. While it is set, dismiss may run
     * and show returns at once.
     */
    private final AtomicBoolean showingFlag = new AtomicBoolean(false);
    private final Function0<?> exitCallback = new DefaultExitCallback();

    private Function2<? super FrameLayout, ? super CommonPhotoViewer, ?> overlayCreator;
    private Function2<? super ImageView, ? super ImageSource, ?> imageLoader;
    private Function1<? super CommonPhotoViewerWindow, ?> windowInitializer;
    private Function1<? super CommonPhotoViewerWindow, ?> windowClosedListener;

    /**
     * setStartIndex keeps this at 0 or more, and show lowers it to size - 1; after that it follows
     * the pager.
     */
    private int currentIndex;
    /** Size (width, height) in px of the current image's on-screen rectangle. */
    private int[] viewParams = {0, 0};
    /** Centre (x, y) in window px of the current image's on-screen rectangle. */
    private int[] extraData = {0, 0};

    /**
     * show sets these two fields and onWindowStateReset sets them back to null, so they are null
     * whenever the viewer is not shown.
     */
    private CommonPhotoViewerWindow window;
    private FrameLayout contentContainer;

    // ---------------------------------------------------------------------------------------------
    // images
    // ---------------------------------------------------------------------------------------------

    public CommonPhotoViewer setItems(List<? extends ImageSource> items) {
        // The old list is replaced rather than added to, and null leaves it empty.
        photoDataList.clear();
        if (items != null) {
            photoDataList.addAll(items);
        }
        return this;
    }

    public CommonPhotoViewer setImages(List<? extends ImageSource> items) {
        return setItems(items);
    }

    public CommonPhotoViewer setImageSources(List<? extends ImageSource> items) {
        return setItems(items);
    }

    public CommonPhotoViewer setImageList(List<? extends ImageSource> items) {
        return setItems(items);
    }

    /** One image opening from the rectangle {@code coordinates}. */
    public CommonPhotoViewer setSingleItem(ImageSource item, ItemCoordinates coordinates) {
        // A null coordinates argument becomes a one-element list holding null; coordinatesOf then
        // returns null, which gives size {0, 0} and the screen centre.
        setItems(Collections.singletonList(item));
        setItemCoordinates(Collections.singletonList(coordinates));
        return setStartIndex(0);
    }

    public CommonPhotoViewer setSingleImage(ImageSource item, ItemCoordinates coordinates) {
        return setSingleItem(item, coordinates);
    }

    public CommonPhotoViewer setImageSource(ImageSource item, ItemCoordinates coordinates) {
        return setSingleItem(item, coordinates);
    }

    public CommonPhotoViewer open(ImageSource item, ItemCoordinates coordinates) {
        return setSingleItem(item, coordinates);
    }

    public CommonPhotoViewer setStartIndex(int index) {
        // Only the lower bound is applied here. Example: an index of 5 with three images becomes 2
        // when show runs.
        currentIndex = Math.max(0, index);
        return this;
    }

    public CommonPhotoViewer setPosition(int index) {
        return setStartIndex(index);
    }

    public CommonPhotoViewer setInitialIndex(int index) {
        return setStartIndex(index);
    }

    /** The on-screen rectangles of the images, in the order of the images. */
    public CommonPhotoViewer setItemCoordinates(List<ItemCoordinates> coordinates) {
        // The old list is replaced, and null leaves it empty.
        itemCoordinates.clear();
        if (coordinates != null) {
            itemCoordinates.addAll(coordinates);
        }
        return this;
    }

    public CommonPhotoViewer setCoordinates(List<ItemCoordinates> coordinates) {
        return setItemCoordinates(coordinates);
    }

    public CommonPhotoViewer setPlaceholders(List<ItemCoordinates> coordinates) {
        return setItemCoordinates(coordinates);
    }

    // ---------------------------------------------------------------------------------------------
    // custom data
    // ---------------------------------------------------------------------------------------------

    public CommonPhotoViewer putExtra(String key, Object value) {
        // A repeated key overwrites the earlier value.
        customData.put(key, value);
        return this;
    }

    public CommonPhotoViewer putParam(String key, Object value) {
        return putExtra(key, value);
    }

    public CommonPhotoViewer putCustomData(String key, Object value) {
        return putExtra(key, value);
    }

    /**
     * The live map is returned, so changes made by callers show up in the viewer.
     */
    public Map<String, Object> getExtras() {
        return customData;
    }

    public Map<String, Object> getCustomData() {
        return customData;
    }

    // ---------------------------------------------------------------------------------------------
    // hooks
    // ---------------------------------------------------------------------------------------------

    /** Fills the overlay above the images (top and bottom bars); it receives the overlay layout. */
    public CommonPhotoViewer setOverlayCreator(Function2<? super FrameLayout, ? super CommonPhotoViewer, ?> creator) {
        overlayCreator = creator;
        return this;
    }

    public CommonPhotoViewer setAddMoreListener(Function2<? super FrameLayout, ? super CommonPhotoViewer, ?> creator) {
        return setOverlayCreator(creator);
    }

    public CommonPhotoViewer setListener(Function2<? super FrameLayout, ? super CommonPhotoViewer, ?> creator) {
        return setOverlayCreator(creator);
    }

    public CommonPhotoViewer setLayoutInitializer(Function2<? super FrameLayout, ? super CommonPhotoViewer, ?> creator) {
        return setOverlayCreator(creator);
    }

    public CommonPhotoViewer setPhotoInvoker(Function2<? super FrameLayout, ? super CommonPhotoViewer, ?> creator) {
        return setOverlayCreator(creator);
    }

    public CommonPhotoViewer setFrameInvoker(Function2<? super FrameLayout, ? super CommonPhotoViewer, ?> creator) {
        return setOverlayCreator(creator);
    }

    /** Loads an image into the photo view of its page. */
    public CommonPhotoViewer setImageLoader(Function2<? super ImageView, ? super ImageSource, ?> loader) {
        imageLoader = loader;
        return this;
    }

    public CommonPhotoViewer setItemLoader(Function2<? super ImageView, ? super ImageSource, ?> loader) {
        return setImageLoader(loader);
    }

    public CommonPhotoViewer setImageInvoker(Function2<? super ImageView, ? super ImageSource, ?> loader) {
        return setImageLoader(loader);
    }

    public CommonPhotoViewer setImageViewInvoker(Function2<? super ImageView, ? super ImageSource, ?> loader) {
        return setImageLoader(loader);
    }

    /** Shows the viewer; {@code initializer} sets up its window before the window is pushed. */
    public CommonPhotoViewer setWindowInitializer(Function1<? super CommonPhotoViewerWindow, ?> initializer) {
        windowInitializer = initializer;
        // The viewer is shown at once, so the images, the overlay creator and the loader must
        // already be set; a hook set afterwards is not used by this show.
        return show();
    }

    public CommonPhotoViewer setWindowConfig(Function1<? super CommonPhotoViewerWindow, ?> initializer) {
        return setWindowInitializer(initializer);
    }

    /** Shows the viewer; {@code listener} gets its window once the window has closed. */
    public CommonPhotoViewer setOnWindowClosedListener(Function1<? super CommonPhotoViewerWindow, ?> listener) {
        // The call shows the viewer straight away, as setWindowInitializer does.
        windowClosedListener = listener;
        return show();
    }

    public CommonPhotoViewer setDismissListener(Function1<? super CommonPhotoViewerWindow, ?> listener) {
        return setOnWindowClosedListener(listener);
    }

    // ---------------------------------------------------------------------------------------------
    // state
    // ---------------------------------------------------------------------------------------------

    public List<ImageSource> getPhotoDataList() {
        return photoDataList;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /** The image on show, or null when there is none. */
    public ImageSource getCurrentData() {
        // This also covers an empty list.
        if (currentIndex < 0 || currentIndex >= photoDataList.size()) {
            return null;
        }
        return photoDataList.get(currentIndex);
    }

    public List<PhotoViewContainer> getPhotoViewContainers() {
        return photoViewContainers;
    }

    public int[] getViewParams() {
        return viewParams;
    }

    public int[] getExtraData() {
        return extraData;
    }

    /** The loader the pages use to put an image into their photo view. */
    public Function2<ImageView, ImageSource, Unit> getPhotoAction() {
        // imageLoader is read when the lambda runs, not when it is created, so a loader set later
        // is still used; a null loader, view or source does nothing.
        return (imageView, source) -> {
            if (imageLoader != null && imageView != null && source != null) {
                imageLoader.invoke(imageView, source);
            }
            return Unit.INSTANCE;
        };
    }

    /** The layout holding the pager (first child) and the overlay above it; null when not shown. */
    public ViewGroup getContentContainer() {
        return contentContainer;
    }

    public CommonPhotoViewerWindow getWindow() {
        return window;
    }

    // ---------------------------------------------------------------------------------------------
    // show / close
    // ---------------------------------------------------------------------------------------------

    /** Builds the window with one page per image and asks the window manager to push it. */
    public CommonPhotoViewer show() {
        // With no images the flag is left untouched; otherwise only the first caller gets past
        // until the flag is cleared.
        if (photoDataList.isEmpty() || !showingFlag.compareAndSet(false, true)) {
            return this;
        }
        Activity activity = AppContextHolder.getTopActivity();
        if (activity == null) {
            // The flag is cleared so that a later show can try again.
            showingFlag.set(false);
            return this;
        }
        if (currentIndex >= photoDataList.size()) {
            currentIndex = photoDataList.size() - 1;
        }
        CommonPhotoViewerWindow newWindow = new CommonPhotoViewerWindowImpl(this, activity);
        // Any exit of the window runs dismiss.
        newWindow.setExitListener(() -> {
            dismiss();
            return Unit.INSTANCE;
        });
        window = newWindow;

        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.TRANSPARENT);
        contentContainer = root;

        // The pages of an earlier show are dropped before new ones are built.
        photoViewContainers.clear();
        for (int i = 0; i < photoDataList.size(); i++) {
            photoViewContainers.add(new PhotoViewContainer(activity));
        }
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PhotoViewPagerAdapter(photoViewContainers));
        // One page on each side of the current page is kept alive by the pager.
        pager.setOffscreenPageLimit(1);
        root.addView(pager, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        FrameLayout overlay = new FrameLayout(activity);
        root.addView(overlay, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        newWindow.addLayer(root);

        // Only the current page gets animateOnShow; every other page is shown straight away.
        for (int i = 0; i < photoViewContainers.size(); i++) {
            setUpPage(i, i == currentIndex);
        }
        updateCoordinates(currentIndex);
        // The jump to the start page is not animated.
        pager.setCurrentItem(currentIndex, false);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                updateCoordinates(position);
                // The page now closes back into its own rectangle.
                setUpPage(position, false);
            }
        });

        // The overlay was added after the pager, so the FrameLayout draws its bars above the
        // images.
        if (overlayCreator != null) {
            overlayCreator.invoke(overlay, this);
        }
        if (windowInitializer != null) {
            windowInitializer.invoke(newWindow);
        }
        // The window goes out as the message object only after every hook has run on it.
        MessageBus.getInstance().sendMessageArgs(MessageDef.MSG_OPEN_QUARK_PHOTO_VIEWER, 0, 0, newWindow);
        return this;
    }

    /** Closes the viewer at once: clears the pages and pops the window. */
    public void dismiss() {
        FrameLayout root = contentContainer;
        // This does nothing when the viewer was never shown or has already been reset.
        if (root == null || !showingFlag.get()) {
            return;
        }
        // With no ViewGroup parent, the root stands in as its own parent.
        ViewGroup parent = root.getParent() instanceof ViewGroup ? (ViewGroup) root.getParent() : root;
        new PhotoViewerCloseCallback(this, null, root, parent, photoViewContainers).onExit();
    }

    /** Hides the overlay (bars) while the current image animates back to its rectangle. */
    public void hide() {
        ViewGroup root = contentContainer;
        if (root == null) {
            return;
        }
        // Counting starts at 1 to skip the pager, so only the overlay and any later children are
        // hidden.
        for (int i = 1; i < root.getChildCount(); i++) {
            root.getChildAt(i).setVisibility(View.INVISIBLE);
        }
    }

    /** The window went away: the viewer may be shown again and the close listener is told. */
    public void onWindowStateReset() {
        // The window is kept in a local variable before the fields are cleared, so the listener
        // still receives it.
        showingFlag.set(false);
        CommonPhotoViewerWindow closed = window;
        window = null;
        contentContainer = null;
        if (closed != null && windowClosedListener != null) {
            windowClosedListener.invoke(closed);
        }
    }

    private void setUpPage(int index, boolean animateOnShow) {
        // An index outside the list is ignored.
        if (index < 0 || index >= photoViewContainers.size()) {
            return;
        }
        PhotoViewContainer page = photoViewContainers.get(index);
        // Each page's callback hides the bars through hide, loads images through getPhotoAction,
        // and sends alpha values to a new PhotoViewerAlphaUpdater on every call.
        page.setCommonPhotoCallback(new CommonPhotoCallback(
                null,
                () -> {
                    hide();
                    return Unit.INSTANCE;
                },
                getPhotoAction(),
                alpha -> {
                    new PhotoViewerAlphaUpdater(this).invoke(alpha);
                    return Unit.INSTANCE;
                }));
        ViewGroup root = contentContainer;
        // The root's parent at this moment is used, and the root itself when the root is null or
        // has no ViewGroup parent.
        ViewGroup parent = root != null && root.getParent() instanceof ViewGroup ? (ViewGroup) root.getParent() : root;
        page.setExitListener(new PhotoViewerCloseCallback(this, null, contentContainer, parent, photoViewContainers));
        // The current page reuses the stored rectangle, while other pages compute their own.
        // Example: a rectangle at x=100, y=200, w=300, h=400 gives size [300, 400] and centre
        // [250, 400].
        int[] size = index == currentIndex ? viewParams : sizeOf(index);
        int[] location = index == currentIndex ? extraData : centreOf(index);
        page.setPhotoData(size, location, photoDataList.get(index), animateOnShow);
        if (!animateOnShow) {
            page.show();
        }
    }

    private void updateCoordinates(int index) {
        viewParams = sizeOf(index);
        extraData = centreOf(index);
    }

    private int[] sizeOf(int index) {
        ItemCoordinates c = coordinatesOf(index);
        if (c == null) {
            return new int[]{0, 0};
        }
        // Coordinates 2 and 3 are read as width and height.
        return new int[]{c.getCoordinate(2), c.getCoordinate(3)};
    }

    /** Centre of the image's rectangle; the screen centre when the rectangle is unknown. */
    private int[] centreOf(int index) {
        ItemCoordinates c = coordinatesOf(index);
        if (c == null) {
            DisplayMetrics metrics = AppContextHolder.getContext().getResources().getDisplayMetrics();
            // Integer halves are used: a 1080x2400 display gives [540, 1200].
            return new int[]{metrics.widthPixels / 2, metrics.heightPixels / 2};
        }
        // Integer division rounds down: x=0 with w=301 gives a centre x of 150.
        return new int[]{c.getCoordinate(0) + c.getCoordinate(2) / 2, c.getCoordinate(1) + c.getCoordinate(3) / 2};
    }

    private ItemCoordinates coordinatesOf(int index) {
        if (index < 0 || index >= itemCoordinates.size()) {
            return null;
        }
        return itemCoordinates.get(index);
    }

    // ---------------------------------------------------------------------------------------------
    // shared callbacks
    // ---------------------------------------------------------------------------------------------

    public static AtomicBoolean getShowingFlag(CommonPhotoViewer viewer) {
        // The live flag is handed out, so other classes can read or change the viewer's shown
        // state.
        return viewer.showingFlag;
    }

    public static Object getExitCallback(CommonPhotoViewer viewer) {
        return viewer.exitCallback;
    }

    /** Default hooks: a viewer without its own hook does nothing at that point. */
    public static Unit defaultOnClick() {
        // Each default hook returns Unit and does nothing else.
        return Unit.INSTANCE;
    }

    public static Unit defaultOnEnter() {
        return Unit.INSTANCE;
    }

    public static Unit defaultOnShow() {
        return Unit.INSTANCE;
    }

    public static Unit defaultOnExit() {
        return Unit.INSTANCE;
    }

    public static Unit defaultOnDismiss() {
        return Unit.INSTANCE;
    }

    public static Unit defaultOnPageSelected(int position) {
        return Unit.INSTANCE;
    }
}
