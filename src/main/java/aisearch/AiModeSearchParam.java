package aisearch;

import androidx.annotation.Nullable;

import searchimage.SearchImgState;

/**
 * A search the search page runs in AI mode: the text, the tool entry and model modality it was
 * started from, an attached image (its upload state), where it came from, whether it opens in the
 * current web window, and whether it was started without the keyboard (e.g. by voice).
 */
public class AiModeSearchParam {
    /** The first flag the callers pass; false in every search started so far. */
    private final boolean autoSearch;
    private final String text;
    private boolean inWebWindow;
    private final boolean keyboardNotShow;
    private final String entry;
    private String modality;
    @Nullable
    private SearchImgState searchImgState;
    private String source = "";

    public AiModeSearchParam(boolean autoSearch, String text, boolean inWebWindow, boolean keyboardNotShow,
                             String entry, String modality, @Nullable SearchImgState searchImgState) {
        this.autoSearch = autoSearch;
        this.text = text;
        this.inWebWindow = inWebWindow;
        this.keyboardNotShow = keyboardNotShow;
        this.entry = entry;
        this.modality = modality;
        this.searchImgState = searchImgState;
    }

    public String getText() {
        return text;
    }

    /** Same as {@link #getText()}. */
    public String getQuery() {
        return text;
    }

    /** The tool entry the search was started from; "" when none. */
    public String getEntry() {
        return entry;
    }

    public String getModality() {
        return modality;
    }

    public void setModality(String modality) {
        this.modality = modality;
    }

    @Nullable
    public SearchImgState getSearchImgState() {
        return searchImgState;
    }

    public AiModeSearchParam setSearchImgState(@Nullable SearchImgState state) {
        this.searchImgState = state;
        return this;
    }

    /** Whether an image goes with the search (picked, or already uploaded). */
    public boolean hasAttachment() {
        SearchImgState state = searchImgState;
        return state != null && (state.getSearchImage() != null || state.getResult() != null);
    }

    /** True when the search was started without the keyboard showing (e.g. by voice). */
    public boolean isKeyboardNotShow() {
        return keyboardNotShow;
    }

    public boolean isInWebWindow() {
        return inWebWindow;
    }

    public void setInWebWindow(boolean inWebWindow) {
        this.inWebWindow = inWebWindow;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
