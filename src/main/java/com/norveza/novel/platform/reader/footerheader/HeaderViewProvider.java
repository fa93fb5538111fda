/*
 * Creates the reader's header view and hands the presenter to header and footer views. createView
 * builds a NovelHeaderView styled from the presenter's data source. The two bind methods forward
 * the presenter only to views of the matching concrete type.
 */
package com.norveza.novel.platform.reader.footerheader;

import android.view.View;

import com.bravadex.android.readsdk.api.Reader;
import com.norveza.novel.platform.reader.presenter.NovelReadPresenter;

import headerfooter.HeaderFooterCallback;
import headerfooter.HeaderView;
import app.reader.layout.RoundedCornerStyle;

public class HeaderViewProvider extends HeaderFooterCallback {
	private final NovelReadPresenter presenter;

	public HeaderViewProvider(NovelReadPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public HeaderView createView(Reader reader) {
		// Without a reader no view is created and null is returned.
		if (reader == null) {
			return null;
		}
		// Stays null when the presenter or its data manager is missing; the header then keeps its
		// default text sizes, back icon and margins.
		RoundedCornerStyle roundedCornerStyle = null;
		if (presenter != null && presenter.getReaderDataManager() != null) {
			roundedCornerStyle = presenter.getReaderDataManager().getDataSource();
		}
		return new NovelHeaderView(reader.getContext(), reader, roundedCornerStyle);
	}

	@Override
	public void bindFooterView(View footerView) {
		if (presenter == null) {
			return;
		}
		// A footer of any other type is left unbound.
		if (footerView instanceof NovelFooterView) {
			( (NovelFooterView) footerView).bindPresenter(presenter);
		}
	}

	@Override
	public void bindHeaderView(View headerView) {
		if (presenter == null) {
			return;
		}
		if (headerView instanceof NovelHeaderView) {
			((NovelHeaderView) headerView).bindPresenter(presenter);
		}
	}
}
