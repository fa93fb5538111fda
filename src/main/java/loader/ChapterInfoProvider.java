package loader;

/**
 * The reader's presenter as the chapter extra-info presenter holds it: the source it reads a
 * chapter's read info from (ChapterExtraInfoPresenter takes it as the novel read presenter).
 */
public interface ChapterInfoProvider {
}
