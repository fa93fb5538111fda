package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.alrivik.JobViews.find;
import static com.alrivik.JobViews.shownText;
import static com.alrivik.JobViews.findShown;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;

import com.alrivik.feature.filepicker.fileconvert.FileConvertWindow;
import com.alrivik.feature.filepicker.fileconvert.view.FileConvertBottomBar;
import com.alrivik.office.OfficeProxy;
import com.alrivik.office.UCOfficePreActivity;
import com.alrivik.office.UCOfficeService;
import com.alrivik.office.UcOfficeProxyHandler;
import com.alrivik.services.permission.PermissionConstants;
import com.bririlin.browser.R;
import com.uc.office.impl.OfficeViewerActivity;

/**
 * Documents: a document link typed in the address bar (the cloud drive's office link, with the
 * document's file address) goes through the office proxy to the office controller, which installs
 * the office module (its install window covering the page meanwhile) and starts the office entry
 * activity; that hands the document to the module, whose viewer opens the file and shows its name
 * and first page: a PDF's pages and text, a Word document's paragraphs. An empty file shows why it
 * did not open. The format conversion link opens the convert window (storage granted) over the
 * page, listing the phone's documents; its button converts the documents picked there.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentTest {

    private static final String LINK = "http://www.portal.example?qk_tech=native&qk_biz=cloud_disk&qk_module=office&qk_params=";
    private static final String CONVERT_LINK = "http://www.portal.example?qk_tech=native&qk_biz=format_conversion&qk_module=open";

    @Test
    public void aDocumentLinkOpensThePdfOrWordDocumentInTheOfficeViewer() throws IOException {
        BrowserActivity activity = start();
        File pdf = write(activity, "report.pdf", pdf("Quarterly report", "Sales rose"));
        View root = activity.findViewById(android.R.id.content);

        type(activity, root, pdf);
        Activity viewer = viewerOf(activity, pdf);
        assertNotNull(find(viewer.getWindow().getDecorView(), TextView.class, "report.pdf"));
        assertNotNull(find(viewer.getWindow().getDecorView(), TextView.class, "1 / 2"));
        assertNotNull(find(viewer.getWindow().getDecorView(), TextView.class, "Quarterly report\nSales rose"));

        File docx = write(activity, "letter.docx", docx("Dear reader,", "The plan is ready."));
        type(activity, root, docx);
        viewer = viewerOf(activity, docx);
        assertNotNull(find(viewer.getWindow().getDecorView(), TextView.class, "letter.docx"));
        assertNotNull(find(viewer.getWindow().getDecorView(), TextView.class, "Dear reader,\nThe plan is ready."));
    }

    @Test
    public void aTextFileSentByAnotherAppOpensInTheOfficeViewer() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionConstants.STORAGE_PERMISSIONS);
        BrowserActivity activity = start();
        File text = write(activity, "notes.txt", "Shopping\nbread\nmilk\n".getBytes(StandardCharsets.UTF_8));
        // The office proxy takes the document from the intent and hands it on once the browser runs.
        OfficeProxy proxy = Robolectric.buildActivity(OfficeProxy.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(text))).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(proxy.isFinishing());
        Activity viewer = viewerOf(activity, text);
        assertNotNull(find(viewer.getWindow().getDecorView(), TextView.class, "notes.txt"));
        assertNotNull(find(viewer.getWindow().getDecorView(), TextView.class, "Shopping\nbread\nmilk"));
    }

    @Test
    public void anEmptyDocumentShowsWhyItDidNotOpen() throws IOException {
        BrowserActivity activity = start();
        File empty = write(activity, "notes.txt", new byte[0]);
        type(activity, activity.findViewById(android.R.id.content), empty);
        Activity viewer = viewerOf(activity, empty);
        assertNotNull(find(viewer.getWindow().getDecorView(), TextView.class, "notes.txt"));
        assertNotNull(find(viewer.getWindow().getDecorView(), TextView.class, "The file is empty"));
    }

    @Test
    public void theConvertButtonExportsTheDocumentPickedInTheConvertWindow() throws IOException {
        File letter = new File(grantStorage(), "letter.docx");
        Files.write(letter.toPath(), docx("Dear reader,", "The plan is ready."));
        ShadowContentResolver.registerProviderInternal("media", new OneDocumentStore(letter));
        BrowserActivity activity = start();
        View window = openConvertWindow(activity);
        CameraTest.idle();
        assertTrue(((View) find(window, TextView.class, "letter.docx").getParent()).performClick());
        CameraTest.idle();
        // With no CMS entry the bottom bar shows the built-in text of the default page entry.
        View convert = findShown(find(window, FileConvertBottomBar.class), TextView.class, "开始转换");
        assertTrue(convert.performClick());
        CameraTest.idle();
        // The export of the pick runs; the app has no PDF module to turn it into pictures, so it
        // ends in the export's failure tip.
        assertNotNull(shownText(activity.getString(R.string.QFilePickManager_30718bec)));
    }

    /** Grants storage and gives the device its shared storage (all files readable). */
    private static File grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionConstants.STORAGE_PERMISSIONS);
        return ShadowEnvironment.addExternalDir("sdcard");
    }

    /** Types the format conversion link: the convert window is pushed as the top window. */
    private static View openConvertWindow(BrowserActivity activity) {
        View root = activity.findViewById(android.R.id.content);
        go(activity, root, CONVERT_LINK);
        View window = findShown(root, FileConvertWindow.class, null);
        assertNotNull(window);
        ViewGroup stack = (ViewGroup) window.getParent();
        assertEquals(window, stack.getChildAt(stack.getChildCount() - 1));
        return window;
    }

    /** The phone's media store holding one document. */
    private static final class OneDocumentStore extends ContentProvider {
        private final File file;

        OneDocumentStore(File file) {
            this.file = file;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        /** The file picker's query: path, name, size and modified time of each document. */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{file.getAbsolutePath(), file.getName(), file.length(), file.lastModified() / 1000});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static BrowserActivity start() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Types the document's link into the home page's search page and goes to it. */
    private static void type(BrowserActivity activity, View root, File file) {
        go(activity, root, LINK + Uri.encode("{\"url\":\"" + Uri.fromFile(file) + "\"}"));
    }

    /** Types the link into the home page's search page and goes to it. */
    private static void go(BrowserActivity activity, View root, String link) {
        assertTrue(find(root, TextView.class, activity.getString(R.string.search_address_bar_hint_text)).performClick());
        idle();
        EditText input = (EditText) find(root, EditText.class, null);
        input.setText(link);
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        idle();
    }

    /**
     * The module's viewer for the file: the browser starts the office entry activity, which hands
     * the document and the app's handler to the module's viewer and finishes.
     */
    private static Activity viewerOf(BrowserActivity activity, File file) {
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(UCOfficePreActivity.class.getName(), open.getComponent().getClassName());
        UCOfficePreActivity pre = Robolectric.buildActivity(UCOfficePreActivity.class, open).setup().get();
        assertTrue(pre.isFinishing());
        Intent view = shadowOf(pre).getNextStartedActivity();
        assertEquals(OfficeViewerActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(file.getAbsolutePath(), Uri.parse(view.getStringExtra("office_file_uri")).getPath());
        assertEquals(UcOfficeProxyHandler.class.getName(), view.getStringExtra("office_proxy_handler_class"));
        Activity viewer = Robolectric.buildActivity(OfficeViewerActivity.class, view).setup().get();
        idle();
        // The app's handler follows the viewer: it marks the office active while it shows.
        assertTrue(UCOfficeService.getInstance().isOfficeActive());
        return viewer;
    }

    private static File write(Activity activity, String name, byte[] content) throws IOException {
        File file = new File(activity.getFilesDir(), name);
        Files.write(file.toPath(), content);
        return file;
    }

    /** A PDF of two pages; the first shows the two lines. */
    private static byte[] pdf(String line1, String line2) {
        String text = "BT /F1 12 Tf 72 720 Td (" + line1 + ") Tj 0 -16 Td (" + line2 + ") Tj ET\n";
        return ("%PDF-1.4\n"
                + "1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n"
                + "2 0 obj << /Type /Pages /Kids [3 0 R 4 0 R] /Count 2 >> endobj\n"
                + "3 0 obj << /Type /Page /Parent 2 0 R /Contents 5 0 R >> endobj\n"
                + "4 0 obj << /Type /Page /Parent 2 0 R >> endobj\n"
                + "5 0 obj << /Length " + text.length() + " >>\nstream\n" + text + "endstream\nendobj\n"
                + "trailer << /Root 1 0 R >>\n%%EOF\n").getBytes(StandardCharsets.ISO_8859_1);
    }

    /** A Word document of two paragraphs. */
    private static byte[] docx(String paragraph1, String paragraph2) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("word/document.xml"));
            zip.write(("<?xml version=\"1.0\"?><w:document xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\">"
                    + "<w:body><w:p><w:r><w:t>" + paragraph1 + "</w:t></w:r></w:p>"
                    + "<w:p><w:r><w:t xml:space=\"preserve\">" + paragraph2 + "</w:t></w:r></w:p></w:body></w:document>")
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
