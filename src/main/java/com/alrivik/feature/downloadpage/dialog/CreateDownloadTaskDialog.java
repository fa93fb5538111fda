package com.alrivik.feature.downloadpage.dialog;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.DialogCommandTarget;
import com.alrivik.ui.prodialog.IProDialog;
import com.alrivik.ui.prodialog.ProDialogClickListener;
import idgen.ViewIdGenerator;

/**
 * The download page's new-task dialog: an address field (filled with the callback's default
 * text), a file name field and, when the thread setting is open, a thread count field. Yes hands
 * them to the callback; the size is not known here and goes as -1. The tree names no texts for
 * its title or hints, so the fields show none.
 */
public class CreateDownloadTaskDialog extends BaseProDialog {

    private static final int URL_INPUT_ID = ViewIdGenerator.generateId();
    private static final int NAME_INPUT_ID = ViewIdGenerator.generateId();
    private static final int THREAD_INPUT_ID = ViewIdGenerator.generateId();

    private final CreateDownloadTaskCallback callback;
    private final boolean showThreadSet;
    private final int threadCount;

    public CreateDownloadTaskDialog(Context context, CreateDownloadTaskCallback callback, boolean showThreadSet, int threadCount) {
        super(context);
        this.callback = callback;
        this.showThreadSet = showThreadSet;
        this.threadCount = threadCount;

        addNewRow().addEditText(URL_INPUT_ID, null, false);
        EditText urlInput = (EditText) findViewById(URL_INPUT_ID);
        String defaultUrl = callback != null ? callback.getDefaultSavePath() : null;
        if (urlInput != null && !TextUtils.isEmpty(defaultUrl)) {
            urlInput.setText(defaultUrl);
        }
        addNewRow().addEditText(NAME_INPUT_ID, null, false);
        if (showThreadSet) {
            addNewRow().addEditText(THREAD_INPUT_ID, null, false);
            EditText threadInput = (EditText) findViewById(THREAD_INPUT_ID);
            if (threadInput != null) {
                threadInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                threadInput.setText(String.valueOf(threadCount));
            }
        }
        DialogCommandTarget buttonLine = addNewRow();
        buttonLine.addYesNoButton();

        setOnClickListener(new ProDialogClickListener() {
            @Override
            public boolean onDialogClick(IProDialog dialog, int id, Object data) {
                if (id == IProDialog.ID_BUTTON_YES && CreateDownloadTaskDialog.this.callback != null) {
                    CreateDownloadTaskDialog.this.callback.addNewTask(textOf(URL_INPUT_ID), textOf(NAME_INPUT_ID),
                            -1, readThreadCount());
                }
                return false;
            }
        });
    }

    private String textOf(int id) {
        EditText input = (EditText) findViewById(id);
        return input != null ? input.getText().toString().trim() : "";
    }

    /** The typed count when the field is shown and holds a positive number, else the current one. */
    private int readThreadCount() {
        if (showThreadSet) {
            try {
                int typed = Integer.parseInt(textOf(THREAD_INPUT_ID));
                if (typed > 0) {
                    return typed;
                }
            } catch (NumberFormatException ignored) {
            }
        }
        return threadCount;
    }
}
