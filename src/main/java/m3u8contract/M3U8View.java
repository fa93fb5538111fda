package m3u8contract;

import mvp.Presenter;

/** The page that lists cached m3u8 videos, as its presenter drives it. */
public interface M3U8View {

    void setPresenter(Presenter presenter);

    /** Shows or hides the list's header. */
    void setHeaderLayoutEnable(boolean enable);
}
