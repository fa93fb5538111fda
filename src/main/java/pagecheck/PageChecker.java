package pagecheck;

import com.bravadex.android.readsdk.controller.ReadController;

/**
 * Tells the reader whether the page at a position can be drawn yet (its chapter's page type is
 * known).
 */
public interface PageChecker {

    boolean canDraw(ReadController readController);
}
