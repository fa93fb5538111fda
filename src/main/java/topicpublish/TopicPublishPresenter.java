package topicpublish;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norveza.platform.community.quark.publish.topic.page.NovelPublishTopicPageView;

import java.util.HashMap;
import java.util.Map;

import lifecycle.DataMap;
import lifecycle.LifecycleViewHolder;
import params.PublishParams;
import viewmodel.TopicPublishViewModel;

/**
 * The topic publish page of NovelPublishTopicWindow: builds the page view with its view model from
 * the window's params (handed on as the page info), and closing the page disposes the window
 * through the host callback.
 */
public class TopicPublishPresenter extends LifecycleViewHolder {

    /** Made in createView: the host lifecycle may create the view before this constructor ends. */
    private TopicPublishViewModel viewModel;

    public TopicPublishPresenter(@NonNull HostConfig config) {
        super(config);
    }

    @NonNull
    @Override
    protected View createView(@NonNull Context context, @Nullable ViewGroup root) {
        if (viewModel == null) {
            viewModel = new TopicPublishViewModel();
        }
        Map<String, String> pageInfo = new HashMap<>();
        DataMap params = getParams();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.getValues().entrySet()) {
                if (entry.getValue() != null) {
                    pageInfo.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        return new NovelPublishTopicPageView(context, viewModel, new PublishParams(this, pageInfo, this::close));
    }
}
