/*
 * Draws the capture guide over the camera preview: a dark mask covering the whole view except a
 * rounded rectangle with ID-card proportions, a green outline, white L-shaped corner marks and two
 * lines of hint text below. onSizeChanged computes guideRect and the mask path once per size, and
 * onDraw only paints them. Until a size has produced a non-empty rectangle, nothing is drawn. The
 * four paints are created in init and reused every frame, so drawHintText restores any property it
 * changes.
 */
package com.example.nftgallery.verification;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 身份证对准框覆盖层视图
 * 绘制半透明遮罩和身份证位置的镂空效果
 */
public class IdCardGuideOverlayView extends View {
    
    // 身份证宽高比
    private static final float ID_CARD_RATIO = 1.59f;
    
    // 对准框占屏幕宽度的比例
    private static final float GUIDE_WIDTH_RATIO = 0.85f;
    
    // 对准框圆角
    private static final int CORNER_RADIUS_DP = 12;
    
    // 四角标记长度
    private static final int CORNER_LENGTH_DP = 40;
    
    // 四角标记线宽
    private static final int CORNER_WIDTH_DP = 6;
    
    private Paint overlayPaint;      // 遮罩画笔
    private Paint framePaint;        // 框线画笔
    private Paint cornerPaint;       // 四角标记画笔
    private Paint textPaint;         // 文字画笔
    
    private RectF guideRect;         // 对准框矩形
    private Path overlayPath;        // 遮罩路径（用于绘制镂空）

    public IdCardGuideOverlayView(Context context) {
        super(context);
        init();
    }

    public IdCardGuideOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IdCardGuideOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // 遮罩画笔（半透明黑色）
        overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        overlayPaint.setColor(Color.parseColor("#CC000000")); // 80% 不透明的黑色
        overlayPaint.setStyle(Paint.Style.FILL);

        // 边框画笔
        framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        framePaint.setColor(Color.parseColor("#4CAF50")); // 绿色边框
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);

        // 四角标记画笔
        cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setStrokeWidth(CORNER_WIDTH_DP);
        cornerPaint.setStrokeCap(Paint.Cap.ROUND);

        // 文字画笔
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(sp2px(14));
        textPaint.setTextAlign(Paint.Align.CENTER);

        // 初始化矩形和路径
        guideRect = new RectF();
        overlayPath = new Path();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        
        // 计算对准框位置和大小
        int margin = dp2px(32) * 2; // 留出边距
        // Width is the smaller of the view width minus 32 dp on each side and 85% of the width;
        // e.g. w=1080 px at density 2.75 gives margin 176, so min(904, 918) = 904 px and height
        // 904 / 1.59 ≈ 568.6 px.
        float guideWidth = Math.min(w - margin, w * GUIDE_WIDTH_RATIO);
        float guideHeight = guideWidth / ID_CARD_RATIO;
        
        // 确保高度不超过屏幕
        float maxHeight = h - margin;
        // In a wide view the height limit applies instead: w=1920, h=1080 gives width 1632 and
        // height ≈ 1026.4, above the 904 px limit, so the frame becomes 1437.4 × 904 and keeps the
        // 1.59 ratio.
        if (guideHeight > maxHeight) {
            guideWidth = maxHeight * ID_CARD_RATIO;
            guideHeight = maxHeight;
        }
        
        // 居中放置
        float left = (w - guideWidth) / 2f;
        float top = (h - guideHeight) / 2f;
        
        guideRect.set(left, top, left + guideWidth, top + guideHeight);
        
        // 创建遮罩路径（整个屏幕减去对准框区域）
        overlayPath.reset();
        // The outer rectangle is added clockwise and the rounded card counter-clockwise, so under
        // the default non-zero fill rule their windings cancel inside the card and drawPath leaves
        // that area unpainted.
        overlayPath.addRect(0, 0, w, h, Path.Direction.CW);
        overlayPath.addRoundRect(guideRect, dp2px(CORNER_RADIUS_DP), dp2px(CORNER_RADIUS_DP), Path.Direction.CCW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        // guideRect stays empty until onSizeChanged has run with a non-zero size.
        if (guideRect.isEmpty()) return;
        
        // 绘制遮罩（使用路径裁剪实现镂空）
        canvas.drawPath(overlayPath, overlayPaint);
        
        // 绘制对准框边框
        canvas.drawRoundRect(guideRect, dp2px(CORNER_RADIUS_DP), dp2px(CORNER_RADIUS_DP), framePaint);
        
        // 绘制四角标记
        drawCorners(canvas);
        
        // 绘制提示文字
        drawHintText(canvas);
    }

    /**
     * 绘制四角L形标记
     */
    private void drawCorners(Canvas canvas) {
        // Each stroke starts one corner radius in from the frame's corner, where the rounded
        // corner turns straight, and runs to cornerLength along the edge.
        int cornerLength = dp2px(CORNER_LENGTH_DP);
        float radius = dp2px(CORNER_RADIUS_DP);
        
        // The 3 px inset is half of the 6 px corner stroke width, so each mark's outer edge lies
        // on the frame edge instead of spilling past it.
        float left = guideRect.left;
        float top = guideRect.top;
        float right = guideRect.right;
        float bottom = guideRect.bottom;
        
        // 左上角
        canvas.drawLine(left + 3, top + radius, left + 3, top + cornerLength, cornerPaint);
        canvas.drawLine(left + radius, top + 3, left + cornerLength, top + 3, cornerPaint);
        
        // 右上角
        canvas.drawLine(right - 3, top + radius, right - 3, top + cornerLength, cornerPaint);
        canvas.drawLine(right - radius, top + 3, right - cornerLength, top + 3, cornerPaint);
        
        // 左下角
        canvas.drawLine(left + 3, bottom - radius, left + 3, bottom - cornerLength, cornerPaint);
        canvas.drawLine(left + radius, bottom - 3, left + cornerLength, bottom - 3, cornerPaint);
        
        // 右下角
        canvas.drawLine(right - 3, bottom - radius, right - 3, bottom - cornerLength, cornerPaint);
        canvas.drawLine(right - radius, bottom - 3, right - cornerLength, bottom - 3, cornerPaint);
    }

    /**
     * 绘制提示文字
     */
    private void drawHintText(Canvas canvas) {
        // The first line sits 24 dp below the frame and the second 24 dp further down, both
        // centred horizontally because textPaint uses centre alignment.
        float textY = guideRect.bottom + dp2px(24);
        canvas.drawText("请将身份证对准框内", getWidth() / 2f, textY, textPaint);
        
        // 绘制小提示
        textPaint.setTextSize(sp2px(12));
        textPaint.setColor(Color.parseColor("#CCFFFFFF"));
        canvas.drawText("保持稳定，避免抖动", getWidth() / 2f, textY + dp2px(24), textPaint);
        
        // 恢复画笔（避免影响其他绘制）
        textPaint.setTextSize(sp2px(14));
        textPaint.setColor(Color.WHITE);
    }

    /**
     * dp 转 px
     */
    private int dp2px(float dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 32 dp at density 2.75 gives
        // 88, and 1 dp at density 1.5 gives 1.5 + 0.5 = 2.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * sp 转 px
     */
    private int sp2px(float sp) {
        float scale = getContext().getResources().getDisplayMetrics().scaledDensity;
        // Same rounding as dp2px, but scaledDensity also reflects the user's font-size setting, so
        // the hint text scales with it.
        return (int) (sp * scale + 0.5f);
    }
}
