package imagetab;

import com.alrivik.feature.study.edit.CyleRioViewModel;
import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperResultPage;

import java.util.LinkedHashSet;
import java.util.List;

import container.ContainerItem;
import container.ContainerSubject;
import result.control.PaperResultFacade;

/**
 * Works the image tab of the edit window's container: selecting it sets the view model's format
 * type back to 0 (images), and the pages checked in the container are selected in the result
 * session.
 */
public class ImageTabHandler implements ContainerSubject.TabHandler {
    private CyleRioViewModel viewModel;
    private PaperResultFacade pagesManage;
    /** The pages this handler has selected in the result session. */
    private final LinkedHashSet<String> selectedIds = new LinkedHashSet<>();

    public void setViewModel(CyleRioViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public void setPagesManage(PaperResultFacade pagesManage) {
        this.pagesManage = pagesManage;
    }

    @Override
    public void onTabSelected(String tab) {
        if (viewModel != null) {
            Integer formatType = viewModel.getFormatTypeLive().getValue();
            if (formatType == null || formatType != 0) {
                viewModel.getFormatTypeLive().setValue(0);
            }
        }
    }

    /**
     * Container indices follow the view model's page list; a container out of step is skipped.
     * Only the selection the container made is changed: pages checked since the last call are
     * selected, pages this handler selected and now unchecked are deselected.
     */
    @Override
    public void onPagesChanged(List<ContainerItem> items) {
        if (viewModel == null || pagesManage == null) {
            return;
        }
        List<PaperImagePreviewViewModel<PaperResultPage>> pages = viewModel.getPaperPages();
        if (pages == null || pages.size() != items.size()) {
            return;
        }
        LinkedHashSet<String> checked = new LinkedHashSet<>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isChecked()) {
                checked.add(pages.get(i).getPageInfo().getId());
            }
        }
        LinkedHashSet<String> unchecked = new LinkedHashSet<>(selectedIds);
        unchecked.removeAll(checked);
        LinkedHashSet<String> newlyChecked = new LinkedHashSet<>(checked);
        newlyChecked.removeAll(selectedIds);
        if (!newlyChecked.isEmpty()) {
            pagesManage.selectPageStates(newlyChecked, true);
        }
        if (!unchecked.isEmpty()) {
            pagesManage.selectPageStates(unchecked, false);
        }
        selectedIds.clear();
        selectedIds.addAll(checked);
    }
}
