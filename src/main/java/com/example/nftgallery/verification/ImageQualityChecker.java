/*
 * Rates a captured Bitmap for sharpness and brightness and returns a QualityResult that says
 * whether the photo is usable and, if not, why. checkQuality runs two independent scans,
 * calculateBlurScore and calculateBrightness. Each scan downscales its own copy of the input,
 * averages R, G and B into a gray level, and recycles the copy afterwards. quickCheck reuses the
 * brightness scan alone. The class keeps no state between calls, so the static methods can be
 * called in any order.
 */
package com.example.nftgallery.verification;

import android.graphics.Bitmap;
import android.util.Log;

/**
 * 图片质量检测工具
 * 检测拍摄的照片是否清晰、亮度是否合适
 */
public class ImageQualityChecker {
    
    private static final String TAG = "ImageQualityChecker";
    
    // 清晰度阈值（拉普拉斯响应均方根）
    private static final double BLUR_THRESHOLD = 100.0;
    
    // 亮度阈值
    private static final double BRIGHTNESS_MIN = 50.0;
    /**
     * Mean gray level must lie within 50..230 inclusive. Values come from the 0..255 channel
     * average.
     */
    private static final double BRIGHTNESS_MAX = 230.0;
    
    /**
     * 质量检测结果
     */
    public static class QualityResult {
        /**
         * Plain mutable holder filled in by checkQuality. The three flags keep every failed check,
         * while isGood and message report only the first one in the blur, dark, bright order.
         */
        public boolean isGood;
        public String message;
        public double blurScore;
        public double brightness;
        public boolean isTooBlurry;
        public boolean isTooDark;
        public boolean isTooBright;
    }
    
    /**
     * 检测图片质量
     */
    public static QualityResult checkQuality(Bitmap bitmap) {
        QualityResult result = new QualityResult();
        
        try {
            // 1. 检测清晰度
            result.blurScore = calculateBlurScore(bitmap);
            // A perfectly flat image has a Laplacian of 0 at every pixel and scores 0, so it is
            // flagged blurry. Sharp edges push the RMS above 100.
            result.isTooBlurry = result.blurScore < BLUR_THRESHOLD;
            
            // 2. 检测亮度
            result.brightness = calculateBrightness(bitmap);
            result.isTooDark = result.brightness < BRIGHTNESS_MIN;
            result.isTooBright = result.brightness > BRIGHTNESS_MAX;
            
            // 3. 综合判断
            if (result.isTooBlurry) {
                // Blur is tested first, so a photo that is both blurry and dark is reported only
                // as blurry.
                result.isGood = false;
                result.message = "图片过于模糊，请重新拍摄";
            } else if (result.isTooDark) {
                result.isGood = false;
                result.message = "光线太暗，请在光线充足的地方拍摄";
            } else if (result.isTooBright) {
                result.isGood = false;
                result.message = "有反光或过曝，请调整角度重新拍摄";
            } else {
                result.isGood = true;
                result.message = "图片质量良好";
            }
            
            Log.d(TAG, String.format("质量检测 - 清晰度: %.2f, 亮度: %.2f, 结果: %s",
                    result.blurScore, result.brightness, result.message));
            
            return result;
            
        } catch (Exception e) {
            Log.e(TAG, "质量检测失败", e);
            // Any exception during analysis yields isGood true, so the photo is accepted. The
            // scores keep their defaults of 0 and all three flags stay false.
            result.isGood = true;  // 检测失败时放行
            result.message = "无法检测图片质量";
            return result;
        }
    }
    
    /**
     * 计算清晰度得分（拉普拉斯响应的均方根）
     */
    private static double calculateBlurScore(Bitmap bitmap) {
        // 缩小图片以提高性能
        int width = Math.min(bitmap.getWidth(), 640);
        // Width and height are capped independently, so the aspect ratio can change. For example,
        // 1080x1920 becomes 640x480.
        int height = Math.min(bitmap.getHeight(), 480);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
        
        // 转换为灰度图
        int[][] gray = new int[height][width];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = scaledBitmap.getPixel(x, y);
                // Reads an ARGB int: alpha is ignored, and each channel is masked to 0..255 before
                // taking the unweighted average.
                int r = (pixel >> 16) & 0xFF;
                int g = (pixel >> 8) & 0xFF;
                int b = pixel & 0xFF;
                gray[y][x] = (r + g + b) / 3;
            }
        }
        
        // 应用拉普拉斯算子
        double sum = 0;
        int count = 0;
        // Border pixels are skipped because the 3x3 kernel needs all eight neighbours. With width
        // or height below 3, count stays 0 and the result is sqrt(0/0), which is NaN; NaN < 100 is
        // false, so such images are not flagged blurry.
        for (int y = 1; y < height - 1; y++) {
            for (int x = 1; x < width - 1; x++) {
                // 拉普拉斯核：
                // -1  -1  -1
                // -1   8  -1
                // -1  -1  -1
                int laplacian = -gray[y-1][x-1] - gray[y-1][x] - gray[y-1][x+1]
                              - gray[y][x-1]   + 8*gray[y][x] - gray[y][x+1]
                              - gray[y+1][x-1] - gray[y+1][x] - gray[y+1][x+1];
                
                // Squaring makes positive and negative edge responses count alike. The result is
                // the root mean square of the Laplacian over the interior.
                sum += laplacian * laplacian;
                count++;
            }
        }
        
        // createScaledBitmap can return the input itself when the size is unchanged. Only a
        // distinct copy is recycled, which leaves the caller's bitmap usable.
        if (scaledBitmap != bitmap) {
            scaledBitmap.recycle();
        }
        
        return Math.sqrt(sum / count);
    }
    
    /**
     * 计算平均亮度
     */
    private static double calculateBrightness(Bitmap bitmap) {
        // 缩小图片以提高性能
        int width = Math.min(bitmap.getWidth(), 320);
        int height = Math.min(bitmap.getHeight(), 240);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
        
        long sum = 0;
        int totalPixels = width * height;
        
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = scaledBitmap.getPixel(x, y);
                int r = (pixel >> 16) & 0xFF;
                int g = (pixel >> 8) & 0xFF;
                int b = pixel & 0xFF;
                
                // 计算灰度值
                int gray = (r + g + b) / 3;
                sum += gray;
            }
        }
        
        if (scaledBitmap != bitmap) {
            scaledBitmap.recycle();
        }
        
        // Plain mean gray over the scaled image. For example, 2 pixels with gray 40 and 60 give
        // 50.0, which just passes BRIGHTNESS_MIN.
        return (double) sum / totalPixels;
    }
    
    /**
     * 快速检测（仅检测亮度）
     */
    public static boolean quickCheck(Bitmap bitmap) {
        // Skips the blur scan entirely and uses the same inclusive 50..230 range as checkQuality.
        double brightness = calculateBrightness(bitmap);
        return brightness >= BRIGHTNESS_MIN && brightness <= BRIGHTNESS_MAX;
    }
}
