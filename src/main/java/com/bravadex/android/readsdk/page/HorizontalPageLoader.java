package com.bravadex.android.readsdk.page;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.controller.MarkInfo;
import com.bravadex.android.readsdk.controller.ReadPosition;
import com.bravadex.android.readsdk.controller.b_2;
import com.bravadex.android.readsdk.view.reader.header.HeaderAndFooterFactory;
import com.bravadex.android.readsdk.view.reader.page.AbstractPageView;
import com.bravadex.android.readsdk.view.reader.page.ReadPageView;

import java.util.ArrayList;
import java.util.List;

import app.reader.core.MarkInfoProvider;
import paginate.PaginateStrategy;
import readview.IReaderView;
import readview.ReadView;
import textpage.TextPage;

/**
 * The pages of the horizontal (page-turning) reader: a small ring of page slots, each a page view
 * bound to a position. It finds the slot of a position or takes the least recently used one for
 * it, and keeps which slot is shown and which one a turn goes to.
 */
public class HorizontalPageLoader extends BasePageLoader {

    /** Page states: no slot for the position, a slot not yet drawn, a drawn slot. */
    public static final int STATE_NONE = 0;
    public static final int STATE_BOUND = 1;
    public static final int STATE_DRAWN = 2;

    /** The shown page, the page before it and the page after it. */
    private static final int SLOT_COUNT = 3;

    private final Reader reader;
    @Nullable
    private final ReadView readView;
    private final List<PageSlot> slots = new ArrayList<>();
    @Nullable
    private MarkInfoProvider current;
    @Nullable
    private MarkInfoProvider turnTarget;
    @Nullable
    private PaginateStrategy paginateStrategy;
    private long useCounter;

    public HorizontalPageLoader(Reader reader, @Nullable ReadView readView) {
        super(reader, reader.getReadView());
        this.reader = reader;
        this.readView = readView;
        this.pageViewFactory = new PageViewFactory(reader, null);
        this.headerAndFooterFactory = new HeaderAndFooterFactory(reader);
        this.headerAndFooterFactory.setCallback(reader.getHeaderAndFooterCreator());
    }

    /** A page slot: a page view and the position it shows. */
    private final class PageSlot implements TextPage {
        final AbstractPageView view;
        @Nullable
        ReadPosition mark;
        long lastUsed;

        PageSlot(AbstractPageView view) {
            this.view = view;
        }

        @Override
        public ReadPosition getMarkInfo() {
            return mark;
        }

        @Override
        public AbstractPageView getReadPageView() {
            return view;
        }

        @Override
        public void setMarkInfo(ReadPosition newMark, boolean useTwoPageTurnAnim) {
            mark = newMark;
            lastUsed = ++useCounter;
            if (newMark != null) {
                view.attachMarkInfo(b_2.of(newMark), false);
                attachHeaderFooter(view, MarkInfo.of(newMark));
            }
        }
    }

    /** Creates the page views of the slots; does nothing when they exist. */
    public void init() {
        if (!slots.isEmpty()) {
            return;
        }
        for (int i = 0; i < SLOT_COUNT; i++) {
            AbstractPageView view = new ReadPageView(reader.getContext(), reader);
            reader.registerParamObserver(view);
            slots.add(new PageSlot(view));
            if (readView instanceof IReaderView) {
                ((IReaderView) readView).addPageView(view);
            }
        }
    }

    /** The slot showing the position, or null. */
    @Nullable
    public MarkInfoProvider findPage(@Nullable ReadPosition position) {
        if (position == null) {
            return null;
        }
        for (PageSlot slot : slots) {
            if (position.equals(slot.mark)) {
                return slot;
            }
        }
        return null;
    }

    /**
     * The slot for the position: its own slot, else the least recently used slot that is neither
     * shown nor being turned to, bound to it.
     */
    @Nullable
    public MarkInfoProvider obtainPage(@NonNull ReadPosition position) {
        MarkInfoProvider found = findPage(position);
        if (found != null) {
            ((PageSlot) found).lastUsed = ++useCounter;
            return found;
        }
        init();
        PageSlot pick = null;
        for (PageSlot slot : slots) {
            if (slot == current || slot == turnTarget) {
                continue;
            }
            if (pick == null || slot.lastUsed < pick.lastUsed) {
                pick = slot;
            }
        }
        if (pick == null) {
            return null;
        }
        pick.setMarkInfo(position, false);
        return pick;
    }

    /** Whether the position has no slot, a slot not yet drawn, or a drawn slot. */
    public int getPageState(@Nullable ReadPosition position) {
        MarkInfoProvider slot = findPage(position);
        if (slot == null) {
            return STATE_NONE;
        }
        return slot.getReadPageView().hasDrawnMarkInfo(position) ? STATE_DRAWN : STATE_BOUND;
    }

    /** The slot shown. */
    @Nullable
    public MarkInfoProvider getPageTurnHandler() {
        return current;
    }

    /** The slot a turn goes to. */
    @Nullable
    public MarkInfoProvider getPageTurnProvider() {
        return turnTarget;
    }

    /**
     * The slot a turn away from the shown one goes to: the turn target when there is one, else
     * any other bound slot, else a free one.
     */
    @Nullable
    public MarkInfoProvider getNext() {
        if (turnTarget != null) {
            return turnTarget;
        }
        init();
        PageSlot free = null;
        for (PageSlot slot : slots) {
            if (slot != current && slot.mark != null) {
                return slot;
            }
            if (slot != current && free == null) {
                free = slot;
            }
        }
        return free;
    }

    /** Makes the slot the one shown: its page view goes over the others. */
    public void setMarkProvider(@Nullable MarkInfoProvider provider) {
        current = provider;
        if (provider != null) {
            provider.getReadPageView().bringToFront();
        }
        if (turnTarget == provider) {
            turnTarget = null;
        }
    }

    /** Marks the slot of the position as the target of the turn in progress. */
    public void setTurnTarget(@Nullable ReadPosition position) {
        turnTarget = position != null ? obtainPage(position) : null;
    }

    /** A turn ended on the position: its slot becomes the shown one. */
    public void onPageTurned(@Nullable ReadPosition position) {
        MarkInfoProvider slot = findPage(position);
        if (slot != null) {
            setMarkProvider(slot);
        }
        turnTarget = null;
    }

    /** Keeps only the slots of the chapter; the others are freed for new pages. */
    public void preparePages(int chapterIndex) {
        for (PageSlot slot : slots) {
            if (slot.mark != null && slot.mark.getChapterIndex() != chapterIndex && slot != current) {
                slot.mark = null;
                slot.view.clearDrawnMarkInfo();
            }
        }
    }

    /** The page views the slots hold. */
    @Override
    public int getBitmapCount() {
        return slots.size();
    }

    /** Unbinds every slot, so every page is drawn again. */
    public void clearPages() {
        for (PageSlot slot : slots) {
            slot.mark = null;
            slot.view.clearDrawnMarkInfo();
        }
        current = null;
        turnTarget = null;
    }

    /** A new way of paginating lays every page out again. */
    public void updatePaginateStrategy(@Nullable PaginateStrategy strategy) {
        this.paginateStrategy = strategy;
        clearPages();
    }

    @Nullable
    public PaginateStrategy getPaginateStrategy() {
        return paginateStrategy;
    }

    @Nullable
    public ReadView getReadView() {
        return readView;
    }

    public void onDestroy() {
        for (PageSlot slot : slots) {
            slot.view.onPageDestroy();
        }
        slots.clear();
        current = null;
        turnTarget = null;
    }
}
