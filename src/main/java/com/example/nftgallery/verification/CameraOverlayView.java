/*
 * Paints the white mask over the whole view except for an oval hole, rebuilding both shapes on
 * every draw. The hole's rectangle comes from OvalHelper.calculateOvalRect for the view size, the
 * current ovalSize and animationScale, and either setter triggers a redraw.
 */
package com.example.nftgallery.verification;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.example.nftgallery.R;

/**
 * 相机预览遮罩View
 * 遮住椭圆取景框以外的预览区域，椭圆位置与 FaceOvalView 一致
 */
public class CameraOverlayView extends View {

    private OvalHelper ovalHelper;
    /**
     * Stays SMALL until setOvalSize is called.
     */
    private OvalHelper.OvalSize ovalSize = OvalHelper.OvalSize.SMALL;
    private float animationScale = 1.0f;
    private Paint maskPaint;
    private Path maskPath;

    public CameraOverlayView(Context context) {
        super(context);
        init();
    }

    public CameraOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        ovalHelper = new OvalHelper(getContext());
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setColor(ContextCompat.getColor(getContext(), R.color.white));
        maskPath = new Path();
        // Even-odd fill leaves unpainted the points that lie inside both the rectangle and the
        // oval, because they are enclosed twice; this cuts the hole.
        maskPath.setFillType(Path.FillType.EVEN_ODD);
    }

    public void setOvalSize(OvalHelper.OvalSize size) {
        this.ovalSize = size;
        invalidate();
    }

    /**
     * 跟随 FaceOvalView 的脉冲缩放
     */
    public void setAnimationScale(float scale) {
        this.animationScale = scale;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The path is reset first, or shapes from earlier frames would pile up in it.
        maskPath.reset();
        maskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        maskPath.addOval(ovalHelper.calculateOvalRect(getWidth(), getHeight(), ovalSize, animationScale), Path.Direction.CW);
        canvas.drawPath(maskPath, maskPaint);
    }
}
