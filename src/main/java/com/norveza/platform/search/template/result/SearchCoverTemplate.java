package com.norveza.platform.search.template.result;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bravadex.android.template.core.BaseTemplate;
import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.template.core.TemplateView;
import com.norveza.platform.search.result.data.SearchCover;

import org.jetbrains.annotations.NotNull;

/**
 * Template of a search result book in the cover style, registered as "SearchBookCoverTemplate".
 * Its data is a SearchBook, so it is shown with the search book view.
 */
public class SearchCoverTemplate extends BaseTemplate<TemplateContainerData<SearchCover>> {

    @Override
    @NonNull
    @NotNull
    public Object getTemplateType() {
        return "SearchBookCoverTemplate";
    }

    @NonNull
    @NotNull
    @Override
    protected TemplateView onCreateView(@NonNull @NotNull LayoutInflater layoutInflater, @NonNull @NotNull ViewGroup viewGroup) {
        return new SearchBookTemplate.SearchBookView(layoutInflater.getContext());
    }
}
