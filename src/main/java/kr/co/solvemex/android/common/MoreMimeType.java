/*
 * Maps a file extension to a MIME type by asking the platform map first and falling back to a
 * fixed table of office and hwp extensions, returning an empty string when neither knows it.
 */
package kr.co.solvemex.android.common;

import android.webkit.MimeTypeMap;

import java.util.HashMap;
import java.util.Map;

public enum MoreMimeType {

    INSTANCE,
    /**
     * Each constant runs the constructor and builds its own table; the callers here use INSTANCE.
     */
    MoreMimeType;

    private Map<String, String> extensionMimeTypes;

    MoreMimeType() {
        extensionMimeTypes = new HashMap<>();
        extensionMimeTypes.put("hwp", "application/hwp");
        extensionMimeTypes.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        extensionMimeTypes.put("xltx", "application/vnd.openxmlformats-officedocument.spreadsheetml.template");
        extensionMimeTypes.put("potx", "application/vnd.openxmlformats-officedocument.presentationml.template");
        extensionMimeTypes.put("ppsx", "application/vnd.openxmlformats-officedocument.presentationml.slideshow");
        extensionMimeTypes.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        extensionMimeTypes.put("sldx", "application/vnd.openxmlformats-officedocument.presentationml.slide");
        extensionMimeTypes.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        extensionMimeTypes.put("dotx", "application/vnd.openxmlformats-officedocument.wordprocessingml.template");
        extensionMimeTypes.put("xlam", "application/vnd.ms-excel.addin.macroEnabled.12");
        extensionMimeTypes.put("xlsb", "application/vnd.ms-excel.sheet.binary.macroEnabled.12");
    }

    public String getMimeType(String extension) {
        // The extension is lowercased for both lookups, so HWP finds the hwp entry when the
        // platform map has no match; the table is consulted only when the platform returns null.
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        if (mimeType == null) {
            mimeType = extensionMimeTypes.get(extension.toLowerCase());
        }
        return mimeType == null ? "" : mimeType;
    }
}
