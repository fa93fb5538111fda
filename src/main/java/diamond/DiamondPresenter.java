package diamond;

/** The presenter of the home page's main diamond area: a click on a tile, by its index. */
public interface DiamondPresenter {

    void onItemClick(int index);
}
