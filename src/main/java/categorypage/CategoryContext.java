package categorypage;

import com.norveza.platform.community.quark.circle.category.CircleLeftRightCategoryContentPage;

/** The circle category page that a category request reports its response to. */
public class CategoryContext {
    public final CircleLeftRightCategoryContentPage page;

    public CategoryContext(CircleLeftRightCategoryContentPage page) {
        this.page = page;
    }
}
