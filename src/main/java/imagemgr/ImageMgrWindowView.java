package imagemgr;

/** The page management window as its presenter drives it: the tools work only on a selection. */
public interface ImageMgrWindowView {

    void setToolbarEnable(boolean enable);
}
