package search;

/**
 * What a novel page tells the search entry of the page above it through the ServiceHub: whether
 * the page is scrolled (the search box fades in) and whether the search button shows.
 */
public interface ISearchService {

    void onPageScrolled(boolean scrolled);

    void setSearchButtonVisible(boolean visible);
}
