package mycircle;

/**
 * Posted to the my-circles page's presenters (MyCirclePageController.dispatchEvent) when the page
 * becomes visible to the user.
 */
public class PageVisibleEvent {
}
