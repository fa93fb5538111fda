package homework;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alrivik.feature.study.main.homework.model.ConfigModel;

/**
 * The homework correct tab's config: the tab manager publishes the CMS config here once its
 * content is set up, and the tab's effect shows the tips and guide it carries.
 */
public class AiModelConfigManager extends ViewModel {

    private final MutableLiveData<ConfigModel> configLiveData = new MutableLiveData<>();

    public MutableLiveData<ConfigModel> getConfigLiveData() {
        return configLiveData;
    }
}
