/*
 * Post-only variant of the search result view. It reuses the parent's container with its footer
 * and post-action syncing, tags repository requests with an intention of "post", gives post cards
 * their own recycled view pool, and uses its own template name and render path.
 */
package app.search2;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravadex.android.template.core.TemplateAdapter;
import com.bravadex.android.template.core.TemplateContainer;
import com.norveza.platform.framework.util.NetInterfaceUtil;
import com.norveza.platform.widgets.recycler.SQRecyclerView;

public class PostSearchResultView extends PostActionSearchResultView {

    public PostSearchResultView(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    protected TemplateContainer createContainer() {
        TemplateContainer container = super.createContainer();

        // This is set after super.createContainer so that it lands in the parameter map of the
        // repository the parent built.
        container.getRepository().getParams().put("intention", "post");

        TemplateAdapter adapter = container.getAdapter();
        //对post卡片进行池化
        final RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        // Up to 10 recycled views of the SearchPostTemplate view type are kept. The cast below
        // assumes the refreshable view is an SQRecyclerView.
        recycledViewPool.setMaxRecycledViews(adapter.getTemplateViewType("SearchPostTemplate"), 10);
        ((SQRecyclerView) container.getRefreshView().getRefreshableView()).setRecycledViewPool(recycledViewPool);

        return container;
    }

    @Override
    protected String getTemplateName() {
        return "communitySearchResult";
    }

    @Override
    protected String getResourcePath() {
        // The render path is turned into a full address by NetInterfaceUtil.
        return NetInterfaceUtil.getAddressByPath("/render/render/search/sc_native_v1");
    }
}
