package rankservice;

/**
 * Service of the novel rank module, looked up through ServiceLocator; the rank window tells it
 * when the window is created.
 */
public interface RankService {

    void onWindowCreate();
}
