package com.m4.watchfaces.miband4.utils;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FileNameHelper {
    @Nullable
    private static volatile FileNameHelper instance;

    private FileNameHelper() {
    }

    @NonNull
    public static synchronized FileNameHelper getInstance() {
        if (instance == null) {
            synchronized (FileNameHelper.class) {
                if (instance == null) {
                    instance = new FileNameHelper();
                }
            }
        }
        return instance;
    }

    /**
     * The text after the last dot of the link's file name, for example "png" for
     * "http://host/thumbs/a.png?x=1". It is "" when the name has no dot. The context is not
     * needed for a web link.
     */
    @NonNull
    public String getFileExtension(@Nullable Context context, @Nullable String link) {
        if (!StringUtils.getInstance().hasText(link)) {
            return "";
        }
        String name = Uri.parse(link.trim()).getLastPathSegment();
        if (name == null || !name.contains(".")) {
            return "";
        }
        return name.substring(name.lastIndexOf('.') + 1);
    }
}
