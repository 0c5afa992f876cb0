/*
 * Computes, in screen pixels, the rectangle of an oval viewfinder centred horizontally in a
 * preview view and shifted up by a fixed dp offset. Two preset dp sizes are selected by OvalSize
 * and converted with the display density captured at construction. Static getters expose the same
 * dp constants and a normalized vertical centre for code that has no OvalHelper instance.
 */
package com.example.nftgallery.verification;

import android.content.Context;
import android.graphics.RectF;

/**
 * 椭圆取景框辅助类
 * 用于计算取景框的位置和尺寸
 */
public class OvalHelper {
    
    // 椭圆尺寸（dp）
    // 大取景框
    private static final float LARGE_OVAL_WIDTH = 245f;
    private static final float LARGE_OVAL_HEIGHT = 318f;
    
    // 小取景框
    private static final float SMALL_OVAL_WIDTH = 230f;
    private static final float SMALL_OVAL_HEIGHT = 300f;
    
    // 垂直偏移（dp）
    private static final float VERTICAL_OFFSET_DP = -40f;
    
    /**
     * 尺寸类型
     */
    public enum OvalSize {
        SMALL,   // 小尺寸
        LARGE    // 大尺寸
    }
    
    /**
     * Read once from the Context's display metrics and used by every dpToPx call on this instance.
     */
    private final float density;
    
    public OvalHelper(Context context) {
        this.density = context.getResources().getDisplayMetrics().density;
    }
    
    /**
     * 计算椭圆矩形（像素）
     * @param viewWidth 预览视图宽度（像素）
     * @param viewHeight 预览视图高度（像素）
     * @param sizeType 尺寸类型（LARGE或SMALL）
     * @param scale 缩放比例（1.0为原始尺寸）
     * @return 椭圆矩形
     */
    public RectF calculateOvalRect(int viewWidth, int viewHeight, OvalSize sizeType, float scale) {
        // 根据尺寸类型选择宽度和高度
        float baseWidth = sizeType == OvalSize.SMALL ? SMALL_OVAL_WIDTH : LARGE_OVAL_WIDTH;
        float baseHeight = sizeType == OvalSize.SMALL ? SMALL_OVAL_HEIGHT : LARGE_OVAL_HEIGHT;
        
        // 计算椭圆尺寸（像素）
        float ovalWidth = dpToPx(baseWidth) * scale;
        // Example with density 2, LARGE and scale 1: the oval is 490x636 px. In a 1080x1920 view,
        // left is (1080-490)/2 = 295 and top is (1920-636)/2 - 80 = 562.
        float ovalHeight = dpToPx(baseHeight) * scale;
        
        // 计算椭圆位置 - 水平居中
        float left = (viewWidth - ovalWidth) / 2f;
        // 垂直方向：居中 + 固定偏移
        float top = (viewHeight - ovalHeight) / 2f + dpToPx(VERTICAL_OFFSET_DP);
        
        // No clamping is applied, so with a large scale or a small view the rectangle can extend
        // past the view edges or have negative left and top.
        return new RectF(left, top, left + ovalWidth, top + ovalHeight);
    }
    
    /**
     * dp转px
     */
    private float dpToPx(float dp) {
        return dp * density;
    }
    
    /**
     * 获取椭圆宽度（dp）
     */
    public static float getOvalWidthDp(OvalSize sizeType) {
        return sizeType == OvalSize.SMALL ? SMALL_OVAL_WIDTH : LARGE_OVAL_WIDTH;
    }
    
    /**
     * 获取椭圆高度（dp）
     */
    public static float getOvalHeightDp(OvalSize sizeType) {
        return sizeType == OvalSize.SMALL ? SMALL_OVAL_HEIGHT : LARGE_OVAL_HEIGHT;
    }
    
    /**
     * 获取椭圆垂直偏移（dp）
     */
    public static float getVerticalOffsetDp() {
        return VERTICAL_OFFSET_DP;
    }
    
    /**
     * 计算椭圆中心Y坐标（归一化，0-1）
     */
    public static float getNormalizedOvalCenterY(float viewHeight, float density) {
        // Takes density as a parameter instead of using the instance field, and expects viewHeight
        // in pixels. With density 2 and viewHeight 1920, the result is 0.5 - 80/1920 ≈ 0.458. A
        // viewHeight of 0 gives negative infinity.
        return 0.5f + (VERTICAL_OFFSET_DP * density) / viewHeight;
    }
}
