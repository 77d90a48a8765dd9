/*
 * Maps a file extension to a MIME type string. It asks Android's MimeTypeMap first and falls back
 * to a fixed table of office-document types, built once in the constructor of the single enum
 * constant; callers use INSTANCE.getMimeTypeFromExtension and always get a non-null string.
 */
package kr.co.solvemex.mobile.util;

import android.webkit.MimeTypeMap;

import java.util.HashMap;
import java.util.Map;

public enum MoreMimeType {

    INSTANCE;

    /**
     * Fallback table keyed by lowercase extension without a dot; filled only in the constructor
     * and read only by getMimeTypeFromExtension.
     */
    private Map<String, String> mMimeMap = new HashMap<>();

    MoreMimeType(){
        mMimeMap.put("hwp", "application/hwp");

        //MS Word
        mMimeMap.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        mMimeMap.put("dotx", "application/vnd.openxmlformats-officedocument.wordprocessingml.template");
        //MS Excel
        mMimeMap.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        mMimeMap.put("xltx", "application/vnd.openxmlformats-officedocument.spreadsheetml.template");
        mMimeMap.put("xlam", "application/vnd.ms-excel.addin.macroEnabled.12");
        mMimeMap.put("xlsb", "application/vnd.ms-excel.sheet.binary.macroEnabled.12");
        //MS Powerpoint
        mMimeMap.put("potx", "application/vnd.openxmlformats-officedocument.presentationml.template");
        mMimeMap.put("ppsx", "application/vnd.openxmlformats-officedocument.presentationml.slideshow");
        mMimeMap.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        mMimeMap.put("sldx", "application/vnd.openxmlformats-officedocument.presentationml.slide");
    }

    /**
     * The extension must be non-null, since it is lowercased before either lookup; "HWP" becomes
     * "hwp", and if the platform has no type for it the table yields "application/hwp".
     */
    public String getMimeTypeFromExtension(String fileExtension){
        String mime =  MimeTypeMap.getSingleton()
                        .getMimeTypeFromExtension(fileExtension.toLowerCase());

        // Fallback keys are lowercase and are looked up with the lowercased extension.
        if(mime == null){
            mime = mMimeMap.get(fileExtension.toLowerCase());
        }

        // An extension that neither source knows returns an empty string instead of null.
        return mime != null ? mime : "";
    }

}
