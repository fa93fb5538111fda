package app.cover;

import android.graphics.Bitmap;

import com.norveza.platform.renlaria.data.CoverTempBook;

import java.util.List;

/**
 * A snapshot of the cover editor: the title, description, books, book names and tags it was
 * opened with, and the cover chosen (a template with its rendered bitmap, a custom bitmap, or a
 * remote cover url). Reopening the editor with it restores that state.
 */
public class RenlaRiaData {

    private String title;
    private String desc;
    private List<CoverTempBook> books;
    private List<String> bookNames;
    private List<String> tags;
    private CoverTemplate selectedTemplate;
    private Bitmap selectedBitmap;
    private Bitmap customBitmap;
    private String remoteCoverUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<CoverTempBook> getBooks() {
        return books;
    }

    public void setBooks(List<CoverTempBook> books) {
        this.books = books;
    }

    public List<String> getBookNames() {
        return bookNames;
    }

    public void setBookNames(List<String> bookNames) {
        this.bookNames = bookNames;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public CoverTemplate getSelectedTemplate() {
        return selectedTemplate;
    }

    public void setSelectedTemplate(CoverTemplate selectedTemplate) {
        this.selectedTemplate = selectedTemplate;
    }

    public Bitmap getSelectedBitmap() {
        return selectedBitmap;
    }

    public void setSelectedBitmap(Bitmap selectedBitmap) {
        this.selectedBitmap = selectedBitmap;
    }

    public Bitmap getCustomBitmap() {
        return customBitmap;
    }

    public void setCustomBitmap(Bitmap customBitmap) {
        this.customBitmap = customBitmap;
    }

    public String getRemoteCoverUrl() {
        return remoteCoverUrl;
    }

    public void setRemoteCoverUrl(String remoteCoverUrl) {
        this.remoteCoverUrl = remoteCoverUrl;
    }
}
