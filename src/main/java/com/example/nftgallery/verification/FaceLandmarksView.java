/*
 * Draws a face-mesh landmark list over the view by multiplying normalized coordinates by the
 * view's current width and height. On each draw it outlines the landmarks' bounding box and draws
 * every point, scaled about the box center and shifted by the offset, with listed key points drawn
 * large and red. It then traces eye, lip, face-outline and cross lines from the unscaled
 * coordinates, so these lines match the dots only when scale is 1 and offset is 0. Callers push
 * data through updateLandmarks() or clearLandmarks(), and every setter triggers a redraw.
 */
package com.example.nftgallery.verification;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.google.mediapipe.tasks.components.containers.NormalizedLandmark;

import java.util.List;

/**
 * 脸部关键点可视化视图
 * 显示468个脸部关键点
 */
public class FaceLandmarksView extends View {
    
    /**
     * pointPaint and textPaint are shared across points, so onDraw sets their color before every
     * use.
     */
    private Paint pointPaint;
    private Paint textPaint;
    private Paint linePaint;
    
    /**
     * A null or empty list draws nothing; the list is kept as passed in and read on each draw.
     */
    private List<NormalizedLandmark> landmarks;
    private boolean showPoints = true;
    /**
     * Labels appear only next to key points, and only when showPoints is also true.
     */
    private boolean showLabels = false;
    
    // 缩放和偏移参数
    private float scaleX = 1.0f;  // X轴缩放（1.0为不缩放，<1缩小，>1放大）
    /**
     * Scale and offset affect only the dots, not the bounding box or the contour lines.
     */
    private float scaleY = 1.0f;  // Y轴缩放
    private float offsetX = 0.0f; // X轴偏移（0为不偏移）
    private float offsetY = 0.0f; // Y轴偏移
    
    // 以大号红点绘制的关键点
    private static final int[] KEY_POINTS = {
        1,      // 鼻尖
        234,    // 左脸颊
        454,    // 右脸颊
        159,    // 左眼上
        145,    // 左眼下
        386,    // 右眼上
        374,    // 右眼下
        13,     // 上唇中心
        14,     // 下唇中心
        10,     // 额头中心
        338,    // 左眉
        109,    // 右眉
        152,    // 下巴中心
        397,    // 左下颌
        172,    // 右下颌
        // 廓线定位点
        127,    // 左脸侧
        356,    // 右脸侧
        93,     // 左耳
        323     // 右耳
    };
    
    /**
     * Both constructors share init() so that code-created and XML-inflated views get the same
     * paints.
     */
    public FaceLandmarksView(Context context) {
        super(context);
        init();
    }
    
    public FaceLandmarksView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    /**
     * linePaint is prepared here, while the contour methods each create their own paint.
     */
    private void init() {
        // 关键点绘制
        pointPaint = new Paint();
        pointPaint.setColor(Color.GREEN);
        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setAntiAlias(true);
        
        // 连线绘制
        linePaint = new Paint();
        linePaint.setColor(Color.argb(200, 255, 255, 0));
        linePaint.setStrokeWidth(3f);
        linePaint.setAntiAlias(true);
        
        // 文字绘制
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(20f);
        textPaint.setAntiAlias(true);
    }
    
    /**
     * invalidate() must run on the UI thread; from another thread the redraw request is not valid.
     */
    public void updateLandmarks(List<NormalizedLandmark> landmarks) {
        this.landmarks = landmarks;
        invalidate();
    }
    
    /**
     * The next draw returns early and leaves the view blank.
     */
    public void clearLandmarks() {
        this.landmarks = null;
        invalidate();
    }
    
    public void setShowPoints(boolean show) {
        this.showPoints = show;
        invalidate();
    }
    
    public void setShowLabels(boolean show) {
        this.showLabels = show;
        invalidate();
    }
    
    /**
     * 设置关键点缩放比例
     * @param scaleX X轴缩放（1.0=不缩放，0.8=缩小80%，1.2=放大120%）
     * @param scaleY Y轴缩放
     */
    public void setScale(float scaleX, float scaleY) {
        // Values below 1 pull points toward the bounding-box center and values above 1 push them
        // outward.
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        invalidate();
    }
    
    /**
     * 设置关键点偏移
     * @param offsetX X轴偏移（归一化坐标，正值向右，负值向左）
     * @param offsetY Y轴偏移（归一化坐标，正值向下，负值向上）
     */
    public void setOffset(float offsetX, float offsetY) {
        // Offsets are added after scaling, in normalized units, so 0.01 on a 1000-pixel-wide view
        // moves points 10 pixels.
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        invalidate();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        // Hiding points also hides the box and contours, because everything below depends on this
        // check.
        if (landmarks == null || landmarks.isEmpty() || !showPoints) {
            return;
        }
        
        // Coordinates are mapped to this view's size, so the overlay lines up with the camera
        // image only if both fill the same area.
        int width = getWidth();
        int height = getHeight();
        
        // 调试：打印关键点的范围
        float minX = 1.0f, maxX = 0.0f;
        // Starting min at 1 and max at 0 makes the first landmark within [0,1] replace both
        // bounds.
        float minY = 1.0f, maxY = 0.0f;
        for (NormalizedLandmark landmark : landmarks) {
            float x = landmark.x();
            float y = landmark.y();
            minX = Math.min(minX, x);
            maxX = Math.max(maxX, x);
            minY = Math.min(minY, y);
            maxY = Math.max(maxY, y);
        }
        // Logs the range and center on every frame that draws.
        Log.d("FaceLandmarks", String.format(
                "关键点范围 X:[%.2f-%.2f](%.2f) Y:[%.2f-%.2f](%.2f) 中心:(%.2f,%.2f)",
                minX, maxX, maxX-minX, minY, maxY, maxY-minY, (minX+maxX)/2, (minY+maxY)/2));
        
        // 绘制人脸边界框（调试用）
        Paint boxPaint = new Paint();
        // A new Paint is allocated on every draw.
        boxPaint.setColor(Color.argb(150, 255, 165, 0));  // 橙色
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(3f);
        // The box uses raw coordinates, unaffected by scale and offset.
        canvas.drawRect(minX * width, minY * height, maxX * width, maxY * height, boxPaint);
        
        // 计算人脸中心点
        float centerX = (minX + maxX) / 2f;
        // The bounding-box midpoint is the pivot for scaling, not the nose tip.
        float centerY = (minY + maxY) / 2f;
        
        // 绘制所有关键点（应用缩放和偏移）
        for (int i = 0; i < landmarks.size(); i++) {
            // Index i is the mesh index, which is used both for the key-point lookup and for the
            // label text.
            NormalizedLandmark landmark = landmarks.get(i);
            float x = landmark.x();
            float y = landmark.y();
            
            // 应用缩放（以中心点为基准）
            x = centerX + (x - centerX) * scaleX;
            // For example, with center 0.5 and scaleX 0.8, x 0.7 becomes 0.66; an offset of 0.02
            // gives 0.68, which is 680 px on a 1000-pixel-wide view.
            y = centerY + (y - centerY) * scaleY;
            
            // 应用偏移
            x += offsetX;
            y += offsetY;
            
            // 转换到像素坐标
            float pixelX = x * width;
            // Points pushed outside [0,1] map off-view and are clipped by the canvas.
            float pixelY = y * height;
            
            // 关键点用不同颜色和大小绘制
            if (isKeyPoint(i)) {
                // 大点 - 关键点（红色）
                pointPaint.setColor(Color.RED);
                // Key points use a 10 px radius against 3 px for the others.
                canvas.drawCircle(pixelX, pixelY, 10f, pointPaint);
                
                // 绘制标签
                if (showLabels) {
                    textPaint.setColor(Color.YELLOW);
                    // The label is drawn 10 px right of and above the dot, so it does not cover
                    // it.
                    canvas.drawText(String.valueOf(i), pixelX + 10, pixelY - 10, textPaint);
                }
                
                // 调试鼻尖位置
                if (i == 1) {
                    // Logs the nose-tip pixel position against the view size, once per draw.
                    Log.d("FaceLandmarks", String.format(
                            "鼻尖屏幕位置: (%.0f, %.0f) / (%d, %d)", 
                            pixelX, pixelY, getWidth(), getHeight()));
                }
            } else {
                // 小点 - 普通关键点（绿色）
                pointPaint.setColor(Color.GREEN);
                // Green must be restored here because a key point drawn earlier left pointPaint
                // red.
                canvas.drawCircle(pixelX, pixelY, 3f, pointPaint);
            }
        }
        
        // 绘制脸部轮廓线
        drawFaceContours(canvas, width, height);
    }
    
    /**
     * Linear scan over the 19 key-point indices, run once for each landmark.
     */
    private boolean isKeyPoint(int index) {
        for (int keyPoint : KEY_POINTS) {
            if (index == keyPoint) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * 绘制脸部轮廓线（使用原始坐标，不应用缩放和偏移）
     */
    private void drawFaceContours(Canvas canvas, int width, int height) {
        // Needs a full 468-point mesh, because every contour index below is under 468.
        if (landmarks == null || landmarks.size() < 468) {
            return;
        }
        
        // 绘制眼眶轮廓
        drawEyeContour(canvas, width, height, true);   // 左眼
        // The index set for each flag is fixed in drawEyeContour.
        drawEyeContour(canvas, width, height, false);  // 右眼
        
        // 绘制嘴唇轮廓
        drawMouthContour(canvas, width, height);
        
        // 绘制脸型轮廓（整个脸部）
        drawFaceOval(canvas, width, height);
    }
    
    /**
     * 绘制眼睛轮廓
     */
    private void drawEyeContour(Canvas canvas, int width, int height, boolean isLeftEye) {
        // MediaPipe Face Mesh 完整的眼睛轮廓点索引
        int[] eyeIndices;
        
        // Each eye uses 16 indices, the upper lid then the lower lid, traced in one ring.
        if (isLeftEye) {
            // 左眼轮廓
            eyeIndices = new int[]{
                362, 398, 384, 385, 386, 387, 388, 466,  // 上眼睑
                263, 249, 390, 373, 374, 380, 381, 382   // 下眼睑
            };
        } else {
            // 右眼轮廓
            eyeIndices = new int[]{
                33,  246, 161, 160, 159, 158, 157, 173,  // 上眼睑
                133, 155, 154, 153, 145, 144, 163, 7   // 下眼睑
            };
        }
        
        // A new paint is built on every call.
        Paint eyePaint = new Paint();
        eyePaint.setColor(Color.argb(200, 0, 255, 255));  // 青色
        eyePaint.setStrokeWidth(3f);
        eyePaint.setAntiAlias(true);
        
        // 连接相邻的眼睛轮廓点（首尾相连）
        for (int i = 0; i < eyeIndices.length; i++) {
            int currentIdx = eyeIndices[i];
            // The modulo wraps the last index back to the first, which closes the ring.
            int nextIdx = eyeIndices[(i + 1) % eyeIndices.length];
            
            // Each pair is checked against the list size before access.
            if (currentIdx < landmarks.size() && nextIdx < landmarks.size()) {
                NormalizedLandmark currentPoint = landmarks.get(currentIdx);
                NormalizedLandmark nextPoint = landmarks.get(nextIdx);
                
                float startX = currentPoint.x() * width;
                float startY = currentPoint.y() * height;
                float endX = nextPoint.x() * width;
                float endY = nextPoint.y() * height;
                
                canvas.drawLine(startX, startY, endX, endY, eyePaint);
            }
        }
    }
    
    /**
     * 绘制嘴唇轮廓
     */
    private void drawMouthContour(Canvas canvas, int width, int height) {
        // MediaPipe Face Mesh 嘴唇轮廓点索引
        int[] mouthIndices = {
            61,  185, 40, 39, 37, 0, 267, 269, 270, 409,  // 上唇
            291, 375, 321, 405, 314, 17, 84, 181, 91, 146, 61  // 下唇+闭合
        };
        
        // The lip loop closes because the index array repeats 61 at the end, not through modulo.
        Paint mouthPaint = new Paint();
        mouthPaint.setColor(Color.argb(200, 255, 0, 255)); // 品红色
        mouthPaint.setStrokeWidth(3f);
        mouthPaint.setAntiAlias(true);
        
        // 绘制线条连接相邻点
        for (int i = 0; i < mouthIndices.length - 1; i++) {
            // Visits length − 1 pairs, so the final pair is ...146 → 61.
            int idx1 = mouthIndices[i];
            int idx2 = mouthIndices[i + 1];
            
            // A pair with an out-of-range index is skipped rather than failing the draw.
            if (idx1 < landmarks.size() && idx2 < landmarks.size()) {
                NormalizedLandmark point1 = landmarks.get(idx1);
                NormalizedLandmark point2 = landmarks.get(idx2);
                
                float x1 = point1.x() * width;
                float y1 = point1.y() * height;
                float x2 = point2.x() * width;
                float y2 = point2.y() * height;
                
                canvas.drawLine(x1, y1, x2, y2, mouthPaint);
            }
        }
    }
    
    /**
     * 绘制脸型轮廓（MediaPipe Face Mesh 36点）
     */
    private void drawFaceOval(Canvas canvas, int width, int height) {
        // MediaPipe Face Mesh 脸型轮廓（36个点，末尾回到起点）
        int[] ovalIndices = {
            10,  338, 297, 332, 284, 251, 389, 356,
            454, 323, 361, 288, 397, 365, 379, 378,
            400, 377, 152, 148, 176, 149, 150, 136,
            172, 58,  132, 93,  234, 127, 162, 21,
            54,  103, 67,  109, 10
        };
        
        // A 4 px yellow stroke, wider than the eye and lip lines.
        Paint ovalPaint = new Paint();
        ovalPaint.setColor(Color.argb(200, 255, 255, 0)); // 黄色
        ovalPaint.setStrokeWidth(4f);
        ovalPaint.setAntiAlias(true);
        
        // 绘制线条连接相邻点
        for (int i = 0; i < ovalIndices.length - 1; i++) {
            // The array has 37 entries with 10 repeated at the end, so 36 segments form the closed
            // outline.
            int idx1 = ovalIndices[i];
            int idx2 = ovalIndices[i + 1];
            
            if (idx1 < landmarks.size() && idx2 < landmarks.size()) {
                NormalizedLandmark point1 = landmarks.get(idx1);
                NormalizedLandmark point2 = landmarks.get(idx2);
                
                float x1 = point1.x() * width;
                float y1 = point1.y() * height;
                float x2 = point2.x() * width;
                float y2 = point2.y() * height;
                
                canvas.drawLine(x1, y1, x2, y2, ovalPaint);
            }
        }
        
        // 额外添加一些辅助连接线
        drawAuxiliaryLines(canvas, width, height);
    }
    
    /**
     * 绘制辅助线（左右对称点之间的连线）
     */
    private void drawAuxiliaryLines(Canvas canvas, int width, int height) {
        // A thinner, half-transparent stroke keeps these lines under the outline visually.
        Paint auxPaint = new Paint();
        auxPaint.setColor(Color.argb(100, 0, 255, 255)); // 半透明青色
        auxPaint.setStrokeWidth(2f);
        auxPaint.setAntiAlias(true);
        
        // Each call joins a pair of mesh indices across the face; the 234–454 pair matches the
        // cheek width FaceDetectionHelper measures.
        drawLineBetween(canvas, width, height, 127, 356, auxPaint);
        drawLineBetween(canvas, width, height, 70, 300, auxPaint);
        drawLineBetween(canvas, width, height, 33, 263, auxPaint);
        drawLineBetween(canvas, width, height, 234, 454, auxPaint); // 脸颊
        drawLineBetween(canvas, width, height, 172, 397, auxPaint);
    }
    
    /**
     * 绘制线
     */
    private void drawLineBetween(Canvas canvas, int width, int height, int idx1, int idx2, Paint paint) {
        // This method checks the list on its own, so it does not depend on the 468-point check
        // done by its caller.
        if (landmarks == null || idx1 >= landmarks.size() || idx2 >= landmarks.size()) {
            return;
        }
        
        NormalizedLandmark point1 = landmarks.get(idx1);
        NormalizedLandmark point2 = landmarks.get(idx2);
        
        float x1 = point1.x() * width;
        float y1 = point1.y() * height;
        float x2 = point2.x() * width;
        float y2 = point2.y() * height;
        
        // Raw coordinates again, so these lines ignore scale and offset just like the other
        // contours.
        canvas.drawLine(x1, y1, x2, y2, paint);
    }
}
