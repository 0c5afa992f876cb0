/*
 * Writes ID card bitmaps as JPEG files under the app's files/IdCards directory, a different
 * directory from the camera activity's id_cards. It also logs size details of two face images kept
 * as Base64 strings in the face_data preferences. exportIdCardImage rejects unusable bitmaps and
 * delegates to saveToPrivateDir, which names each file from a prefix and a timestamp.
 * printImageInfo decodes each stored string through base64ToBitmap only to report its dimensions.
 * Each public method catches its own exceptions, so callers get a null path or log output, never a
 * thrown error.
 */
package com.example.nftgallery.verification;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 图片调试助手类
 * 用于导出身份证照片到应用私有目录，以及打印已保存的人脸图片信息
 */
public class ImageDebugHelper {
    private static final String TAG = "ImageDebugHelper";
    
    /**
     * 导出完整的身份证照片到应用私有目录
     * @param context 上下文
     * @param bitmap 完整的照片 Bitmap
     * @param prefix 文件名前缀
     * @return 保存的文件路径，失败返回 null
     */
    public static String exportIdCardImage(Context context, Bitmap bitmap, String prefix) {
        try {
            // A recycled bitmap cannot be compressed, so it is rejected here before any file is
            // created.
            if (bitmap == null || bitmap.isRecycled()) {
                Log.e(TAG, "无效的 Bitmap，无法导出");
                return null;
            }
            
            // 保存到应用私有目录
            String savedPath = saveToPrivateDir(context, bitmap, prefix);
            if (savedPath != null) {
                Log.i(TAG, "[OK] 完整身份证照片已保存: " + savedPath);
            }
            
            return savedPath;
            
        } catch (Exception e) {
            Log.e(TAG, "导出身份证照片失败", e);
            return null;
        }
    }
    
    /**
     * 将 Base64 字符串转换为 Bitmap
     */
    private static Bitmap base64ToBitmap(String base64) {
        try {
            // A malformed string (decode throws) and bytes that are not a readable image
            // (decodeByteArray returns null) both end in a null result.
            byte[] bytes = Base64.decode(base64, Base64.NO_WRAP);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            Log.e(TAG, "Base64 转 Bitmap 失败", e);
            return null;
        }
    }
    
    /**
     * 保存 Bitmap 到应用私有目录（其他应用无法读取）
     */
    private static String saveToPrivateDir(Context context, Bitmap bitmap, String prefix) {
        try {
            // 使用应用私有目录：身份证照片不放进公共相册
            File idCardsDir = new File(context.getFilesDir(), "IdCards");
            
            // The result of mkdirs is not checked; if the directory cannot be made, opening the
            // FileOutputStream below throws and the method returns null.
            if (!idCardsDir.exists()) {
                idCardsDir.mkdirs();
            }
            
            // 生成文件名
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            // The timestamp has one-second resolution, so two exports with the same prefix in the
            // same second go to the same file.
            String fileName = prefix + "_" + timeStamp + ".jpg";
            File imageFile = new File(idCardsDir, fileName);
            
            // 保存图片
            try (FileOutputStream fos = new FileOutputStream(imageFile)) {
                // Quality 95 out of 100; try-with-resources closes the stream even if compress
                // throws.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fos);
                fos.flush();
            }
            
            // 通知系统扫描新文件（私有目录中的图片不会进入相册）
            Intent mediaScanIntent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageFile));
            context.sendBroadcast(mediaScanIntent);
            
            // Callers get an absolute file path, not a URI.
            return imageFile.getAbsolutePath();
            
        } catch (Exception e) {
            Log.e(TAG, "保存图片到相册失败", e);
            return null;
        }
    }
    
    /**
     * 打印已保存的图片信息（用于调试）
     */
    public static void printImageInfo(Context context) {
        try {
            // A missing key yields null and leads only to a warning, so either image may be absent
            // without stopping the other report.
            SharedPreferences prefs = context.getSharedPreferences("face_data", Context.MODE_PRIVATE);
            
            // 身份证人脸照片
            String idCardFaceBase64 = prefs.getString("id_card_face", null);
            if (idCardFaceBase64 != null) {
                Bitmap bitmap = base64ToBitmap(idCardFaceBase64);
                if (bitmap != null) {
                    Log.i(TAG, "━━━━━━━━━━━━━━━━━━━━━━━━━━━━");
                    Log.i(TAG, "📷 身份证人脸:");
                    Log.i(TAG, "   尺寸: " + bitmap.getWidth() + " x " + bitmap.getHeight());
                    Log.i(TAG, "   Base64长度: " + idCardFaceBase64.length() + " 字符");
                    // Base64 stores 3 bytes in 4 characters, so length × 3 / 4 approximates the
                    // byte count; e.g. 40000 characters give 30000 bytes, and integer division by
                    // 1024 logs 29 KB.
                    Log.i(TAG, "   预估大小: " + (idCardFaceBase64.length() * 3 / 4 / 1024) + " KB");
                } else {
                    Log.e(TAG, "[错误] 身份证人脸解码失败");
                }
            } else {
                Log.w(TAG, "[警告] 未找到保存的身份证人脸");
            }
            
            // 活体检测照片
            String livenessFaceBase64 = prefs.getString("liveness_face", null);
            if (livenessFaceBase64 != null) {
                // The whole image is decoded only to read its width and height for the log.
                Bitmap bitmap = base64ToBitmap(livenessFaceBase64);
                if (bitmap != null) {
                    Log.i(TAG, "━━━━━━━━━━━━━━━━━━━━━━━━━━━━");
                    Log.i(TAG, "📷 活体人脸:");
                    Log.i(TAG, "   尺寸: " + bitmap.getWidth() + " x " + bitmap.getHeight());
                    Log.i(TAG, "   Base64长度: " + livenessFaceBase64.length() + " 字符");
                    Log.i(TAG, "   预估大小: " + (livenessFaceBase64.length() * 3 / 4 / 1024) + " KB");
                } else {
                    Log.e(TAG, "[错误] 活体人脸解码失败");
                }
            } else {
                Log.w(TAG, "[警告] 未找到保存的活体人脸");
            }
            
            Log.i(TAG, "━━━━━━━━━━━━━━━━━━━━━━━━━━━━");
            
        } catch (Exception e) {
            Log.e(TAG, "打印图片信息失败", e);
        }
    }
}
