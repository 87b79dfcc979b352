package com.m4.watchfaces.miband4.utils.storage;

import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The content server's naming and link rules. A detail page's file list for an app key is the
 * page link + "_" + key + ".json": ".../a1/p0" with key "K" gives ".../a1/p0_K.json". A link_bin
 * is the bin address encrypted with AES/ECB/PKCS5Padding under the UTF-8 bytes of the key
 * (key_dcr, 16 characters) and written in standard Base64.
 */
public class FileNameResolver {
    @Nullable
    private static volatile FileNameResolver instance;

    private FileNameResolver() {
    }

    @NonNull
    public static synchronized FileNameResolver getInstance() {
        if (instance == null) {
            synchronized (FileNameResolver.class) {
                if (instance == null) {
                    instance = new FileNameResolver();
                }
            }
        }
        return instance;
    }

    @NonNull
    public String buildUrl(@NonNull String link, @NonNull String appKey) {
        return link + "_" + appKey + ".json";
    }

    /**
     * Returns the plain bin address, or "" when the target is not valid Base64 or does not
     * decrypt under the key.
     */
    @NonNull
    public String decrypt(@NonNull String target, @NonNull String key) {
        try {
            SecretKeySpec spec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, spec);
            byte[] plain = cipher.doFinal(Base64.decode(target, Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return "";
        }
    }
}
