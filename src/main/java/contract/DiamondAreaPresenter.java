package contract;

/**
 * The presenter behind the home page's diamond area: a tile (by its index, 0 for the first) was
 * clicked.
 */
public interface DiamondAreaPresenter {

    void onItemClick(int index);
}
