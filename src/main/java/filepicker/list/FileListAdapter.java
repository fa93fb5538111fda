/*
 * Feeds a RecyclerView with file rows and optional header rows, and keeps the user's ordered
 * selection. With headers shown, position 0 is the import bar, position 1 is a filter title or a
 * section title, and file rows start at 2. getItemViewType decides this layout, and getItem maps a
 * position back to the file list. Setters only store flags, which take effect when rows are next
 * created or bound. Clicks go to itemClickListener or previewClickListener with an adapter
 * position and an id code.
 */
package filepicker.list;

import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.alrivik.feature.filepicker.camera.file.FileItemListener;
import com.alrivik.feature.filepicker.camera.file.PdfInfoHelper;
import com.alrivik.feature.filepicker.camera.file.view.QFileFilterTitleView;
import com.alrivik.feature.filepicker.camera.file.view.QFileImportHeaderView;
import com.alrivik.feature.filepicker.camera.file.view.QFileSectionTItleView;
import com.alrivik.feature.filepicker.camera.file.view.QTreeItemView;
import com.alrivik.feature.study.imagepicker.widget.ImportBarWithTwoBtnView;
import com.alrivik.feature.study.imagepicker.widget.SectionTitleView;
import com.alrivik.filepicker.view.FileConvertViewHolder;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import filemodel.FileItem;

import java.util.ArrayList;
import java.util.List;

import util.DimenUtil;
import util.StringUtils2;

public class FileListAdapter extends RecyclerView.Adapter {

	private final PdfInfoHelper pdfInfoHelper;
	/**
	 * When true, two header rows come before the files, shifting each file's adapter position by
	 * two.
	 */
	private boolean showHeaders = true;
	private List<FileItem> items = new ArrayList<>();

	AdapterView.OnItemClickListener previewClickListener;
	/**
	 * Selection in order; each selected item carries its 1-based place in this list as its select
	 * index.
	 */
	private List<FileItem> selectedItems = new ArrayList<>();
	/**
	 * When false, files reporting zero or fewer pages are shown dimmed and disabled.
	 */
	private boolean zeroSizeItemsAllowed = true;
	private boolean showImportButton = true;
	private boolean showCameraButton = true;
	/**
	 * When true, files over 200 MiB or 500 pages are dimmed, disabled and refused with a toast on
	 * tap.
	 */
	private boolean fileLimitEnabled = false;

	private boolean selectable;

	private boolean importEnabled;

	AdapterView.OnItemClickListener itemClickListener;

	private int headerStyle;

	private String filterTitle;

	private boolean filterVisible = false;

	public FileListAdapter(PdfInfoHelper pdfInfoHelper) {
		this.pdfInfoHelper = pdfInfoHelper;
	}

	/**
	 * The new item's index is the list size after adding, e.g. the third selection gets 3.
	 */
	public void addSelectedItem(FileItem item) {
		selectedItems.add(item);
		item.setSelectIndex(selectedItems.size());
	}

	/**
	 * Copies the given files into the adapter's own list, so later structural changes to the
	 * caller's list are not seen, then redraws everything.
	 */
	public void setItems(List<FileItem> items) {
		this.items.clear();
		this.items.addAll(items);
		notifyDataSetChanged();
		// Items matching a selected entry by path and size are marked with their selection order.
		if (!items.isEmpty() && !selectedItems.isEmpty()) {
			// Example: with selection [A, B], a new entry with B's path and size gets index 2.
			// Entries with no match keep whatever index they already had.
			for (FileItem item : items) {
				for (FileItem selectedItem : selectedItems) {
					if (StringUtils2.isEqual(item.getPath(), selectedItem.getPath())) {
						if (item.getSize() == selectedItem.getSize()) {
							item.setSelectIndex(selectedItems.indexOf(selectedItem) + 1);
							break;
						}
					}
				}
			}
		}
	}

	public void setFileLimitEnabled(boolean fileLimitEnabled) {
		this.fileLimitEnabled = fileLimitEnabled;
	}

	public void setFilterTitle(String title) {
		filterTitle = title;
	}

	public void setPreviewClickListener(AdapterView.OnItemClickListener previewClickListener) {
		this.previewClickListener = previewClickListener;
	}

	public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public void setFilterVisible(boolean filterVisible) {
		this.filterVisible = filterVisible;
	}

	public void setImportEnabled(boolean importEnabled) {
		this.importEnabled = importEnabled;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public void setShowHeaders(boolean showHeaders) {
		this.showHeaders = showHeaders;
	}

	@Override
	public int getItemCount() {
		// Two extra rows cover the import bar and the title row, so an empty file list still shows
		// both.
		if (showHeaders) {
			return items.size() + 2;
		} else {
			return items.size();
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		if (showHeaders) {
			if (position == 0) {
				return 2;
			} else if (position == 1) {
				// The filter title takes the place of the section title instead of adding a row.
				if (filterVisible) {
					return 4;
				} else {
					return 3;
				}
			} else if (position < items.size() + 2) {
				return 0;
			}
		} else {
			if (position < items.size()) {
				return 0;
			}
		}

		return super.getItemViewType(position);
	}

	public void clearItems() {
		// Empties the files without notifying the view.
		items.clear();
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		// Only file rows are bound here; header rows get their content when created.
		int itemViewType = getItemViewType(position);
		if (itemViewType == 0) {
			QTreeItemView treeItemView = (QTreeItemView) holder.itemView;
			treeItemView.setEnableFileLimit(fileLimitEnabled);
			FileItem item = getItem(position);
			if (item != null) {
				treeItemView.setData(item);

				// Enabled state and alpha are set on both branches because row views are reused
				// and may keep an earlier row's disabled look.
				if (!zeroSizeItemsAllowed && item.getPageCount() <= 0) {
					treeItemView.setEnabled(false);
					treeItemView.setAlpha(0.3f);
				} else {
					treeItemView.setAlpha(1.0f);
					treeItemView.setEnabled(true);
					if (fileLimitEnabled) {
						// 200 * 1024 * 1024 is 209,715,200 bytes; either limit disables the row.
						if (item.getSize() > 200 * 1024 * 1024 || item.getPageCount() > 500) {
							treeItemView.setAlpha(0.3f);
							treeItemView.setEnabled(false);
						}
					}
				}
			}
		}
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		if (viewType == 0) {
			final QTreeItemView itemView = new QTreeItemView(parent.getContext());
			itemView.setPdfInfoHelper(pdfInfoHelper);
			ViewGroup.MarginLayoutParams layoutParams =
					new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.topMargin = DimenUtil.dpToPx(10.0f);
			layoutParams.bottomMargin = DimenUtil.dpToPx(10.0f);
			itemView.setLayoutParams(layoutParams);
			RecyclerView.ViewHolder holder = new FileItemViewHolder(itemView);
			// selectable and importEnabled are read only when a row is created, not when it is
			// bound. A selectable (single-file) list hides the select box, since a tap imports at
			// once; without import enabled the preview button is hidden.
			if (selectable) {
				itemView.hideSelect();
			}
			if (!importEnabled) {
				itemView.hidePreview();
			}
			itemView.setOnClickListener(v -> {
				// Read at click time so the position stays right after inserts; a negative value
				// means the row is no longer in the adapter.
				int position = holder.getAdapterPosition();
				if (position >= 0) {
					FileItem item = this.getItem(position);
					// The limits are checked again here, so a tap on an oversized file shows why
					// it cannot be picked instead of reporting the tap.
					if (item != null && fileLimitEnabled) {
						if (item.getSize() > 200 * 1024 * 1024) {
							ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.QFileListAdapter_a41b02f6), 0);
							return;
						}
						if (item.getPageCount() > 500) {
							ToastManager.getInstance().showToast(String.format(ResourceUtil.getString(R.string.QFileListAdapter_943a97f3), 500L), 0);
							return;
						}
					}
					if (itemClickListener != null && position >= 0) {
						// Reports the adapter position with headers included, so a receiver needs
						// getItem or the offset to find the file.
						itemClickListener.onItemClick(null, v, position, 0);
					}
				}
			});
			itemView.setOnItemPreviewClick(new ItemPreviewClickListener(this, holder));
			return holder;
		} else if (viewType == 2) {
			// Header options and style are read only at this point, so setImportOptions must come
			// before the header row is created.
			final QFileImportHeaderView itemView = new QFileImportHeaderView(parent.getContext(), headerStyle);
			itemView.bindOptions(showImportButton, showCameraButton, fileLimitEnabled);
			itemView.setLayoutParams(
					new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			itemView.setOnClickListener(new ImportBarWithTwoBtnView.ImportBarListener() {

				@Override
				public void onWechatClick() {
					// The import bar reports position 0 with id 0, 1 or 2 for its three buttons;
					// the PDF button reports nothing.
					if (FileListAdapter.this.itemClickListener != null) {
						FileListAdapter.this.itemClickListener.onItemClick(null, itemView, 0, 0);
					}
				}

				@Override
				public void onImageClick() {
					if (FileListAdapter.this.itemClickListener != null) {
						FileListAdapter.this.itemClickListener.onItemClick(null, itemView, 0, 1);
					}
				}

				@Override
				public void onPdfClick() {

				}

				@Override
				public void onFileStorageClick() {
					if (FileListAdapter.this.itemClickListener != null) {
						FileListAdapter.this.itemClickListener.onItemClick(null, itemView, 0, 2);
					}
				}
			});

			return new FileConvertViewHolder(parent.getContext(), itemView);
		} else if (viewType == 3) {
			QFileSectionTItleView titleView = new QFileSectionTItleView(parent.getContext());
			titleView.setLayoutParams(
					new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			titleView.setOnClickListener(new SectionTitleView.OnSectionClickListener() {
				@Override
				public void onClick() {
					if (FileListAdapter.this.itemClickListener != null) {
						// The section title reports position 1 with id 0.
						FileListAdapter.this.itemClickListener.onItemClick(null, titleView, 1, 0);
					}
				}
			});
			return new FileConvertViewHolder(parent.getContext(), titleView);
		} else if (viewType == 4) {
			// filterTitle is read only when this row is created.
			QFileFilterTitleView itemView = new QFileFilterTitleView(parent.getContext(), filterTitle);
			ViewGroup.MarginLayoutParams layoutParams =
					new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.leftMargin = DimenUtil.dpToPx(12.0f);
			layoutParams.topMargin = DimenUtil.dpToPx(16.0f);
			layoutParams.bottomMargin = DimenUtil.dpToPx(10.0f);
			itemView.setLayoutParams(layoutParams);
			itemView.setListener(new FileItemListener() {
				@Override
				public void onSelected(String data) {
					// The chosen value travels as the view's tag and is reported with position 1
					// and id -1.
					itemView.setTag(data);
					if (FileListAdapter.this.itemClickListener != null) {
						FileListAdapter.this.itemClickListener.onItemClick(null, itemView, 1, -1);
					}
				}
			});
			return new FileConvertViewHolder(parent.getContext(), itemView);
		}
		return null;
	}

	public void clearSelectedItems() {
		// Each selected item's index is reset to 0 before the list is emptied, so no row keeps a
		// stale number.
		for (FileItem selectedItem : selectedItems) {
			selectedItem.setSelectIndex(0);
		}
		selectedItems.clear();
	}

	public void setImportOptions(boolean showImportButton, boolean showCameraButton, int styleType) {
		this.showImportButton = showImportButton;
		this.showCameraButton = showCameraButton;
		headerStyle = styleType;
	}

	public void setZeroSizeItemsAllowed(boolean zeroSizeItemsAllowed) {
		this.zeroSizeItemsAllowed = zeroSizeItemsAllowed;
	}

	public FileItem getItem(int position) {
		// Header rows return null. File rows map back through the two-row offset, e.g. position 5
		// with headers is file 3.
		int type = getItemViewType(position);
		if (type == 0) {
			if (showHeaders) {
				return items.get(position - 2);
			} else {
				return items.get(position);
			}
		} else if (type != 2 && type != 3 && type != 4) {
			return items.get(position);
		}
		return null;
	}

	public List<FileItem> getItems() {
		// Returns the adapter's own list, so changes made through it skip change notifications.
		return items;
	}

	@NonNull
	public List<FileItem> getSelectedItems() {
		return selectedItems;
	}

	/**
	 * position counts files only, not adapter rows. An empty list returns true at once, and a
	 * position past the end returns false with nothing changed. Otherwise the files are inserted
	 * and announced with the header offset, e.g. 3 files at 5 with headers are announced from row
	 * 7.
	 */
	public boolean insertItems(int position, List<FileItem> items) {
		if (items.isEmpty()) {
			return true;
		}
		int currentSize = this.items.size();
		int offset;
		if (position > currentSize) {
			return false;
		} else if (showHeaders) {
			offset = 2;
		} else {
			offset = 0;
		}
		this.items.addAll(position, items);
		this.notifyItemRangeInserted(offset + position, items.size());
		return true;
	}

	public void removeSelectedItem(FileItem removeItem) {
		// Matches by equals first; failing that, the first selected entry with the same path is
		// removed, with no size check.
		boolean removed = selectedItems.remove(removeItem);
		removeItem.setSelectIndex(0);
		if (!removed) {
			for (FileItem item : selectedItems) {
				if (StringUtils2.isEqual(item.getPath(), removeItem.getPath())) {
					selectedItems.remove(item);
					break;
				}
			}
		}

		// Renumbers the rest so indexes stay 1..n without gaps, e.g. removing B from [A, B, C]
		// leaves A at 1 and C at 2.
		for (int i = 0; i < selectedItems.size(); i++) {
			FileItem selectedItem = selectedItems.get(i);
			selectedItem.setSelectIndex(i + 1);
		}
	}
}
