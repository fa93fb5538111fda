/*
 * Backs a RecyclerView file picker for conversion, mapping adapter positions to six row kinds.
 * Outside mode 1 the list is either three header rows followed by file rows, or a fixed four-row
 * permission-guide or empty layout; in mode 1 it holds only file rows or a single empty row.
 * getItemCount, getItemViewType and getItem all read the same flags (emptyState, permissionGuide,
 * showHeader) and model.mode, so they must agree on the three-row header offset. A separate
 * selection list gives each chosen file a 1-based select index, which setItems restores and
 * removeSelected renumbers. Taps on file rows are checked against the model's page, size and
 * office-file limits before reaching the click listener.
 */
package fileconvert.list;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.fileconvert.stats.FileConvertUtils;

import com.bririlin.browser.R;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.base.system.DeviceInfo3;
import com.alrivik.feature.filepicker.camera.file.PdfInfoHelper;
import com.alrivik.feature.filepicker.fileconvert.model.FileConvertModel;
import com.alrivik.feature.filepicker.fileconvert.view.FileConvertEmptyView;
import com.alrivik.feature.filepicker.fileconvert.view.FileConvertHeaderImageContainer;
import com.alrivik.feature.filepicker.fileconvert.view.FileConvertHeaderImportContainer;
import com.alrivik.feature.filepicker.fileconvert.view.FileConvertItemView;
import com.alrivik.feature.filepicker.fileconvert.view.FileConvertPermissionGuider;
import com.alrivik.filepicker.view.FileConvertViewHolder;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import filemodel.FileItem;

import util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

import util.DimenUtil;

public class FileConvertAdapter extends RecyclerView.Adapter {
    /**
     * File rows only, with no header placeholders; adapter positions are offset by 3 from these
     * indices when headers are shown outside mode 1.
     */
    private final List<FileItem> items = new ArrayList<>();
    /**
     * Holds the import header created most recently by onCreateViewHolder; it stays null until a
     * type 1 row has been created.
     */
    public FileConvertHeaderImportContainer importHeader;
    /**
     * Set only by setItems and insertItems, and only when model.mode is not 1.
     */
    private boolean emptyState;
    private boolean permissionGuide;
    /**
     * True from the constructor; setShowHeader does not notify, so a change appears at the next
     * refresh.
     */
    private boolean showHeader;

    /**
     * The index is the new selection size, so the first pick gets 1 and the second gets 2. No
     * notify is sent here.
     */
    public void addSelected(FileItem item) {
        selectedItems.add(item);
        item.setSelectIndex(selectedItems.size());
    }

    /**
     * Called from the permission guider row, and only when its result is granted.
     */
    public interface PermissionListener {
        void onPermissionGranted();
    }

    private final FileConvertModel model;

    private PermissionListener permissionListener;
    /**
     * Order defines each item's select index; the click limits sum sizes, pages and office counts
     * over this list.
     */
    private final List<FileItem> selectedItems = new ArrayList<>();
    private ValueCallback2<FileItem> selectListener;

    private AdapterView.OnItemClickListener itemClickListener;

    private PdfInfoHelper pdfInfoHelper;

    public FileConvertAdapter(@NonNull FileConvertModel model) {
        this.model = model;
        showHeader = true;
    }

    /**
     * A null list clears both rows and selection, while an empty list is kept and, outside mode 1,
     * switches to the empty layout.
     */
    public void setItems(List<FileItem> itemList) {
        if (itemList == null) {
            clearItems();
            clearSelected();
            return;
        }
        this.items.clear();
        this.items.addAll(itemList);
        boolean isEmpty = itemList.isEmpty();
        // In mode 1 emptyState is left as it was, so the row count follows the list size alone.
        if (model.mode != 1) {
            this.emptyState = isEmpty;
            notifyDataSetChanged();
        }

        // Rows from a fresh list are new objects, so they are matched to the selection by path and
        // size. Each match is marked with its 1-based place in the selection.
        if (!itemList.isEmpty() && !selectedItems.isEmpty()) {
            // 本地刷新的时候重置选中和index。
            for (FileItem item : itemList) {
                // Stops at the first selected entry with the same path and size, so a row gets at
                // most one index.
                for (FileItem selectedItem : selectedItems) {
                    if (StringUtils2.isEqual(item.getPath(), selectedItem.getPath())
                            && item.getSize() == selectedItem.getSize()) {
                        // For example, with selection [A, B] and a fresh copy of B in the list,
                        // the copy gets index 2.
                        item.setSelectIndex(selectedItems.indexOf(selectedItem) + 1);
                        break;
                    }
                }
            }
        }

        notifyDataSetChanged();
    }

    public void setSelectListener(ValueCallback2<FileItem> selectListener) {
        this.selectListener = selectListener;
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setPermissionListener(PermissionListener permissionListener) {
        this.permissionListener = permissionListener;
    }

    public void setPdfInfoHelper(PdfInfoHelper helper) {
        this.pdfInfoHelper = helper;
    }

    /**
     * Does not call notifyDataSetChanged, unlike setPermissionGuide.
     */
    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    public void setPermissionGuide(boolean permissionGuide) {
        this.permissionGuide = permissionGuide;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Permission guide and empty layout both use four fixed rows. Otherwise the count is the
        // file count, plus 3 when headers show: five files with headers give 8 rows.
        if (model.mode == 1) {
            if (emptyState) {
                return 1;
            }
            return items.size();
        }
        if (permissionGuide) {
            return 4;
        } else if (emptyState) {
            return 4;
        } else {
            return showHeader ? items.size() + 3 : items.size();
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so a row's id changes when rows are inserted above it.
        return position;
    }

    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

    /**
     * Both lists are reset because setItems marks fresh row objects, which may not be the same
     * objects held in the selection.
     */
    public void clearSelected() {
        for (FileItem item : selectedItems) {
            item.setSelectIndex(0);
        }
        for (FileItem item : items) {
            item.setSelectIndex(0);
        }
        this.selectedItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Type codes, as built in onCreateViewHolder: 0 image header, 1 import header, 2 title
        // row, 3 file row, 4 permission guider, 5 empty view.
        if (model.mode == 1) {
            if (emptyState) {
                if (position == 0) {
                    return 5;
                }
            } else if (position < items.size()) {
                return 3;
            }
        } else if (permissionGuide) {
            if (position == 0) {
                return 0;
            }
            if (position == 1) {
                return 1;
            }
            if (position == 2) {
                return 2;
            }
            if (position == 3) {
                return 4;
            }
        } else if (emptyState) {
            if (position == 0) {
                return 0;
            }
            if (position == 1) {
                return 1;
            }
            if (position == 2) {
                return 2;
            }
            if (position == 3) {
                return 5;
            }
        } else if (showHeader) {
            if (position == 0) {
                return 0;
            }
            if (position == 1) {
                return 1;
            }
            if (position == 2) {
                return 2;
            }
            // With headers and two files, positions 3 and 4 are file rows; any position beyond
            // falls through to super, which returns 0.
            if (position < 3 + items.size()) {
                return 3;
            }
        } else if (position < items.size()) {
            return 3;
        }

        // RecyclerView.Adapter's default returns 0 here.
        return super.getItemViewType(position);
    }

    /**
     * Returns null for header, title and guider rows, and only file rows map into items.
     */
    public FileItem getItem(int position) {
        int type = getItemViewType(position);
        if (type == 0) {
            return null;
        } else if (type == 1) {
            return null;
        } else if (type == 2) {
            return null;
        } else if (type == 3) {
            if (showHeader && model.mode != 1) {
                // Skips the three header rows, so position 3 returns items[0].
                return items.get(position - 3);
            } else {
                return items.get(position);
            }
        } else if (type == 4) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        FileConvertModel model = this.model;
        if (type == 3) {
            FileConvertItemView itemView = (FileConvertItemView) holder.itemView;
            FileItem item = getItem(position);
            if (item == null) {
                return;
            }
            itemView.setData(item);
            // Holders are reused, so alpha and enabled are reset before the limit check dims a
            // row.
            itemView.setAlpha(1);
            itemView.setEnabled(true);
            // A file over a single-file size or page limit is drawn at 30% opacity but stays
            // enabled; the tap handler shows why it can't be picked.
            if (item.getSize() > model.maxFileSize
                    || item.getPageCount() > model.maxPageCount) {
                itemView.setAlpha(0.3f);
            }
        } else if (getItemViewType(position) == 5) {
            FileConvertEmptyView itemView = (FileConvertEmptyView) holder.itemView;
            // The empty row gets a 150dp top margin in mode 1, where no header rows sit above it,
            // and 50dp below the headers.
            if (model.mode == 1) {
                itemView.setContentViewMarginTop(DimenUtil.dpToPx(150));
            } else {
                itemView.setContentViewMarginTop(DimenUtil.dpToPx(50));
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FileConvertModel model = this.model;
        if (viewType == 0) {
            FileConvertHeaderImageContainer headerImageContainer = new FileConvertHeaderImageContainer(parent.getContext(), model);
            headerImageContainer.setBackgroundColor(Color.WHITE);
            RecyclerView.LayoutParams layoutParams =
                    new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            DeviceInfo3.ScreenUtilHelper.getDeviceWidth() * 735 / 1125);
            // The negative margin makes the next row overlap this header by 12dp.
            layoutParams.bottomMargin = DimenUtil.dpToPx(-12);
            headerImageContainer.setLayoutParams(layoutParams);
            headerImageContainer.setOnClickListener(new FileConvertHeaderImageContainer.HeaderImageBackListener() {
                @Override
                public void onBackClick() {
                    if (itemClickListener != null) {
                        // A back tap reaches the listener as position 0 with id 1.
                        itemClickListener.onItemClick(null,
                                headerImageContainer, 0, 1);
                    }
                }
            });
            return new FileConvertViewHolder(parent.getContext(), headerImageContainer);
        } else if (viewType == 1) {
            FileConvertHeaderImportContainer importContainer = new FileConvertHeaderImportContainer(parent.getContext(), model.getHandler());
            importHeader = importContainer;
            importContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            importContainer.setOnClickListener(new FileConvertHeaderImportContainer.ImportTypeClickListener() {
                @Override
                public void onImportTypeClick(int type) {
                    if (itemClickListener != null) {
                        // The id argument carries the tapped import type.
                        itemClickListener.onItemClick(null, importContainer, 1, type);
                    }
                }
            });
            return new FileConvertViewHolder(parent.getContext(), importContainer);
        } else if (viewType == 2) {
            LinearLayout recentlyFileTitleView = new LinearLayout(parent.getContext());
            recentlyFileTitleView.setOrientation(LinearLayout.HORIZONTAL);
            recentlyFileTitleView.setBackgroundColor(Color.WHITE);
            TextView recentlyFileTextView = new TextView(parent.getContext());
            recentlyFileTextView.setText(ResourceUtil.getString(R.string.file_convert_local));
            recentlyFileTextView.setTextColor(Color.parseColor("#222222"));
            recentlyFileTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            // Typeface.create with a numeric weight exists only from API 28, so older devices keep
            // the default weight.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                recentlyFileTextView.setTypeface(Typeface.create(null, 600, false));
            }
            LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textViewLayoutParams.leftMargin = DimenUtil.dpToPx(20);
            textViewLayoutParams.topMargin = DimenUtil.dpToPx(10);
            recentlyFileTitleView.addView(recentlyFileTextView, textViewLayoutParams);
            recentlyFileTitleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(40)));
            return new FileConvertViewHolder(parent.getContext(), recentlyFileTitleView);
        } else if (viewType == 4) {
            FileConvertPermissionGuider permissionGuider = new FileConvertPermissionGuider(parent.getContext());
            permissionGuider.setListener(new FileConvertPermissionGuider.PermissionListener() {
                @Override
                public void onResult(boolean isGranted) {
                    if (isGranted && permissionListener != null) {
                        permissionListener.onPermissionGranted();
                    }
                }
            });
            permissionGuider.setBackgroundColor(Color.WHITE);
            permissionGuider.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new FileConvertViewHolder(parent.getContext(), permissionGuider);
        } else if (viewType == 5) {
            FileConvertEmptyView emptyView = new FileConvertEmptyView(parent.getContext());
            emptyView.setBackgroundColor(Color.WHITE);
            emptyView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new FileConvertViewHolder(parent.getContext(), emptyView);
        } else if (viewType == 3) {
            FileConvertItemView itemView = new FileConvertItemView(parent.getContext(), model);
            // The helper is captured when the view is created, so a later setPdfInfoHelper affects
            // only holders created after it.
            itemView.setPdfInfoHelper(pdfInfoHelper);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            FileConvertViewHolder holder = new FileConvertViewHolder(parent.getContext(), itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A negative position means the holder is not bound to a row right now, for
                    // example during removal, so the tap is ignored.
                    int pos = holder.getBindingAdapterPosition();
                    if (pos < 0) {
                        return;
                    }
                    FileItem item = getItem(pos);
                    String msg = null;
                    // Directories skip all limit checks and go straight to the listener.
                    if (!item.isDirectory()) {
                        List<FileItem> selectedFiles = getSelectedFrom(FileConvertAdapter.this);
                        FileConvertModel fileConvertModel = FileConvertAdapter.this.getModel(FileConvertAdapter.this);
                        if (selectedFiles != null && fileConvertModel != null) {
                            int pages = 0;
                            long size = 0L;
                            long docSize = 0;
                            // Totals size and pages over the current selection and counts
                            // office-type files, which FileConvertUtils reports as type 3 or 4.
                            for (FileItem f : selectedFiles) {
                                size += f.getSize();
                                pages += f.getPageCount();
                                int fileType = FileConvertUtils.typeOfItem(f);
                                if (fileType == 3 || fileType == 4) {
                                    docSize++;
                                }
                            }
                            // The tapped file joins the office count before the checks, so the
                            // count already includes it.
                            int fileType = FileConvertUtils.typeOfItem(item);
                            if (fileType == 3 || fileType == 4) {
                                docSize++;
                            }

                            // Checks run only for a file not yet selected, so tapping a selected
                            // row is never blocked.
                            if (item.getSelectIndex() <= 0) {
                                // Each failing check overwrites msg, so the last one wins; a file
                                // over both the total page and total size limits shows the size
                                // message.
                                if (item.getPageCount() > fileConvertModel.maxPageCount) {
                                    msg = String.format(ResourceUtil.getString(R.string.file_convert_single_file_cnt_tips), fileConvertModel.maxPageCount);
                                }
                                if (item.getSize() > fileConvertModel.maxFileSize) {
                                    msg = String.format(ResourceUtil.getString(R.string.file_convert_single_file_size_tips), fileConvertModel.getMaxFileSizeMb());
                                }

                                // && binds before ||, so this fails when the office count exceeds
                                // maxOfficeFileCount, or when lastUpdateTime is positive and the
                                // selection size is already at least that value.
                                if (docSize > fileConvertModel.maxOfficeFileCount
                                        || fileConvertModel.lastUpdateTime > 0
                                        && selectedFiles.size() >= fileConvertModel.lastUpdateTime) {
                                    msg = String.format(ResourceUtil.getString(R.string.file_convert_office_file_cnt_tips), fileConvertModel.maxOfficeFileCount);
                                }

                                // With maxPageCount 100, a selection of 90 pages and a 15-page
                                // file give 105, which blocks the tap.
                                if (pages + item.getPageCount() > fileConvertModel.maxPageCount) {
                                    msg = String.format(ResourceUtil.getString(R.string.file_convert_file_cnt_tips), fileConvertModel.maxPageCount);
                                }

                                if (size + item.getSize() > fileConvertModel.maxFileSize) {
                                    msg = String.format(ResourceUtil.getString(R.string.file_convert_file_size_tips), fileConvertModel.getMaxFileSizeMb());
                                }
                            }
                        }

                        // A blocked tap shows a toast and returns before the model or the click
                        // listener is told.
                        if (!TextUtils.isEmpty(msg)) {
                            ToastManager.getInstance().showToast(msg, false, 1);
                            return;
                        }
                    }
                    if (!item.isDirectory()) {
                        model.onFileSelected();
                    }
                    if (itemClickListener != null) {
                        // A file tap reaches the listener with its adapter position and id 0.
                        itemClickListener.onItemClick(null, v, pos, 0);
                    }
                }
            });
            return holder;
        }
        return null;
    }

    /**
     * Returns the internal list itself, so a caller's changes alter the selection.
     */
    public List<FileItem> getSelectedItems() {
        return selectedItems;
    }

    private static List<FileItem> getSelectedFrom(FileConvertAdapter adapter) {
        return adapter.selectedItems;
    }

    private static FileConvertModel getModel(FileConvertAdapter adapter) {
        return adapter.model;
    }

    /**
     * A null or empty list returns true with no change, and a position past the end returns false.
     */
    public boolean insertItems(int position, List<FileItem> itemList) {
        if (itemList == null || itemList.isEmpty()) {
            return true;
        }
        if (position > this.items.size()) {
            return false;
        }
        // With headers shown, inserting two files at index 0 notifies adapter positions 3 and 4.
        int pos = showHeader && model.mode != 1 ? 3 : 0;
        this.items.addAll(position, itemList);
        if (model.mode != 1) {
            this.emptyState = false;
            notifyDataSetChanged();
        }
        notifyItemRangeInserted((pos + position), itemList.size());
        return true;
    }

    /**
     * Tries object equality first, then falls back to the first entry with the same path; size is
     * not compared here, unlike in setItems.
     */
    public void removeSelected(FileItem item) {
        boolean remove = selectedItems.remove(item);
        // The given item is cleared even if nothing matched in the selection.
        item.setSelectIndex(0);
        if (!remove) {
            for (FileItem i : selectedItems) {
                if (StringUtils2.isEqual(i.getPath(), item.getPath())) {
                    selectedItems.remove(i);
                    // Breaking right after the removal keeps the loop from continuing over the
                    // changed list.
                    break;
                }
            }
        }
        // Renumbers what remains, so removing A from [A, B, C] gives B index 1 and C index 2.
        for (int i = 0; i < selectedItems.size(); i++) {
            FileItem fileItem = selectedItems.get(i);
            fileItem.setSelectIndex(i + 1);
        }
    }
}
