package cu;

/**
 * Holds the scan home's shared tab controller, so parts outside the home window follow the tab
 * the bottom bar selects. Until a controller is installed, the default one only keeps the index.
 */
public final class HomeTabManager {

    /** Follows the selected tab of the scan home. */
    public interface TabController {
        void selectTab(int index);

        int getSelectedTab();
    }

    private static final HomeTabManager INSTANCE = new HomeTabManager();

    private TabController tabController = new TabController() {
        private int selected;

        @Override
        public void selectTab(int index) {
            selected = index;
        }

        @Override
        public int getSelectedTab() {
            return selected;
        }
    };

    public static HomeTabManager getInstance() {
        return INSTANCE;
    }

    public TabController getTabController() {
        return tabController;
    }

    public void setTabController(TabController controller) {
        if (controller != null) {
            controller.selectTab(tabController.getSelectedTab());
            tabController = controller;
        }
    }
}
