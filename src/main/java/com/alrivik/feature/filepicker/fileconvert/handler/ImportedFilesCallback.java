/*
 * Handles the format dialog shown for imported files on behalf of a FileImportHandler. Choosing an
 * option closes the dialog, stores the conversion type in the model, reports the start and passes
 * the files to onImportConverted. Cancelling hands the files back through onImportCancelled, and
 * dismissal records nothing.
 */
package com.alrivik.feature.filepicker.fileconvert.handler;

import app.fileconvert.stats.FileConvertStats;
import app.fileconvert.stats.FileConvertUtils;

import com.alrivik.feature.filepicker.fileconvert.FileConvertWindow;
import com.alrivik.feature.filepicker.fileconvert.view.FileConvertDialog;

import java.util.List;

class ImportedFilesCallback implements FileConvertDialog.Callback2 {
        final FileImportHandler handler;
        /**
         * Raw List of the files the dialog was opened for, passed unchanged to every report and
         * listener call.
         */
        final List selectedList;

        ImportedFilesCallback(FileImportHandler handler, List selectedList) {
            this.handler = handler;
            this.selectedList = selectedList;
        }

        /**
         * The type is stored before the listener runs, so code reacting to onImportConverted
         * already sees the new type in the model.
         */
        @Override
        public void onOptionSelected(int optionId) {
            ((FileConvertWindow) handler.getConvertView()).dismissConvertDialog();
            handler.getModel().setConvertType(optionId);
            handler.getModel().reportParams.reportConvertStart(FileConvertUtils.formatName(optionId), selectedList);
            if (handler.getCallback() != null) {
                handler.getCallback().onImportConverted(optionId, selectedList);
            }
            FileConvertStats.statTargetSelectClick(FileConvertUtils.formatName(optionId), selectedList);
        }

        @Override
        public void onDismiss(String optionName) {

        }

        @Override
        public void onCancel() {
            if (handler.getCallback() != null) {
                handler.getCallback().onImportCancelled(selectedList);
            }
        }

    }
