package discovery;

import com.bravadex.android.template.core.TemplateContainerData;

import java.util.ArrayList;
import java.util.List;

/**
 * The data of the "NativeDiscoveryModuleList" template: the search page's discovery modules shown
 * side by side in one horizontal row, each module a template item of its own.
 */
public class DiscoveryModuleList {

    private List<TemplateContainerData<?>> modules = new ArrayList<>();

    public DiscoveryModuleList() {
    }

    public List<TemplateContainerData<?>> getModules() {
        return modules;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setModules(List modules) {
        this.modules = modules != null ? (List<TemplateContainerData<?>>) modules : new ArrayList<>();
    }
}
