/*
 * Recognizer for the front and back sides of an ID card that answers every recognition call
 * synchronously by logging an error and invoking the callback's onError. The bitmap argument is
 * never read. It therefore returns no recognized fields to IdCardOCRHelper.OCRCallback.
 */
package com.example.nftgallery.verification;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

/**
 * RapidOCR Lite 识别器
 * 
 * 这是一个占位类，实际使用时需要：
 * 1. 运行 setup_rapidocr_lite.ps1 脚本
 * 2. 按照 RAPIDOCR_LITE_INTEGRATION.md 完成集成
 * 3. 将此方法替换为实际调用
 */
public class RapidOCRLite {
    
    private static final String TAG = "RapidOCRLite";
    
    /**
     * Stored from the constructor but not read by any shown method.
     */
    private Context context;
    
    public RapidOCRLite(Context context) {
        this.context = context;
        Log.w(TAG, "这是一个占位类，请按照 RAPIDOCR_LITE_INTEGRATION.md 完成集成");
    }
    
    /**
     * 识别身份证人像面
     * 
     * 需要替换为实际的RapidOCR调用
     */
    public void recognizeFront(Bitmap bitmap, IdCardOCRHelper.OCRCallback callback) {
        Log.e(TAG, "RapidOCR 尚未完成集成，请运行 setup_rapidocr_lite.ps1");
        // onError runs on the caller's thread before this method returns. Callers must not assume
        // the callback arrives later.
        callback.onError("RapidOCR 尚未完成集成");
    }
    
    /**
     * 识别身份证国徽面
     */
    public void recognizeBack(Bitmap bitmap, IdCardOCRHelper.OCRCallback callback) {
        Log.e(TAG, "RapidOCR 尚未完成集成，请运行 setup_rapidocr_lite.ps1");
        callback.onError("RapidOCR 尚未完成集成");
    }
    
    public void release() {
    }
}
