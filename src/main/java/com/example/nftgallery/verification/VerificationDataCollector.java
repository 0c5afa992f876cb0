package com.example.nftgallery.verification;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * 认证数据收集器
 * 保存身份证正反面图片路径（存入SharedPreferences，跨页面保留）
 */
public class VerificationDataCollector {

    private static final String PREFS_NAME = "verification_data";

    private final SharedPreferences prefs;

    public VerificationDataCollector(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存身份证图片路径
     * @param side "front" 或 "back"
     */
    public void saveIdCardImagePath(String side, String path, String uri) {
        prefs.edit()
                .putString(side + "_image_path", path)
                .putString(side + "_image_uri", uri)
                .apply();
    }

    /**
     * 获取身份证图片文件，未保存时返回 null
     */
    public File getIdCardImage(String side) {
        String path = prefs.getString(side + "_image_path", null);
        return path != null ? new File(path) : null;
    }
}
