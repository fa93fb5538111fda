package navigation.dynamictool;

/**
 * Saves DynamicToolManager's records off the calling thread; DynamicToolManager.scheduleSave
 * posts it.
 */
public final class WidgetStatManager implements Runnable {
    @Override
    public void run() {
        DynamicToolManager.saveToStorage();
    }
}
