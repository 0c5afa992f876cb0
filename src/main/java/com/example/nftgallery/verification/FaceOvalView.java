/*
 * Draws a stroked oval guide whose rectangle OvalHelper recomputes on every draw from the view
 * size, the chosen OvalSize and a scale factor. The stroke colour follows OvalState through
 * updateColors. In split mode the left and right halves are drawn separately in green or grey by
 * their progress values, and the state colour is restored afterwards. setShowAnimation starts an
 * endlessly reversing pulse between 0.95 and 1.05 after a short posted delay, and scale values are
 * passed to the optional listener. Detaching removes the pending start and cancels the animator.
 */
package com.example.nftgallery.verification;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.example.nftgallery.R;

/**
 * 人脸椭圆引导自定义View
 */
public class FaceOvalView extends View {
    /**
     * Receives the pulse scale whenever it is updated or reset, so callers can size or place other
     * content to match the oval.
     */
    public interface OnAnimationScaleChangeListener {
        void onScaleChanged(float scale);
    }
    private OnAnimationScaleChangeListener animationScaleListener;

    public void setOnAnimationScaleChangeListener(OnAnimationScaleChangeListener listener) {
        this.animationScaleListener = listener;
    }
    
    /**
     * 椭圆状态枚举
     */
    public enum OvalState {
        UNALIGNED,  // 未对齐（红色）
        ALIGNED,    // 已对齐（绿色）
        DETECTING   // 检测中（蓝色）
    }
    
    private OvalHelper ovalHelper;
    /**
     * Stays SMALL until setOvalSize is called; each change only triggers a redraw, because the
     * rectangle is computed in onDraw.
     */
    private OvalHelper.OvalSize ovalSize = OvalHelper.OvalSize.SMALL;
    private OvalState ovalState = OvalState.UNALIGNED;
    private Paint strokePaint;
    private Paint fillPaint;
    /**
     * Overwritten on every onDraw with the rectangle from OvalHelper, so between draws it only
     * reflects the last frame.
     */
    private RectF ovalRect;
    private ValueAnimator pulseAnimator;
    private boolean showAnimation = false;
    /**
     * Applied only while showAnimation is true; onDraw falls back to 1.0 otherwise, so a scale
     * left over from the last pulse frame never shows.
     */
    private float animationScale = 1.0f;
    // 左右分半发光进度
    private int leftProgress = 0;
    /**
     * onDraw only checks whether each progress is above zero. For example, setSplitProgress(3, 0)
     * draws a green left half and a grey right half, and zero or any negative value counts as
     * grey.
     */
    private int rightProgress = 0;
    /**
     * Keeps the posted delayed start so a later setShowAnimation call or a detach can remove it
     * before it runs.
     */
    private Runnable pendingAnimationStart;
    
    // 是否显示分半椭圆
    private boolean showSplitOval = false;

    public FaceOvalView(Context context) {
        super(context);
        init();
    }

    public FaceOvalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    /**
     * The 6dp stroke width becomes 18px at density 3.0. The initial colour comes from the
     * UNALIGNED state.
     */
    private void init() {
        ovalHelper = new OvalHelper(getContext());
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(dpToPx(6));

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        ovalRect = new RectF();
        updateColors();
    }
    
    /**
     * Multiplies by display density; e.g. 2dp at density 2.0 gives 4px.
     */
    private float dpToPx(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }
    
    /**
     * Called after every state change and again at the end of split drawing, because split mode
     * overwrites the stroke colour with green or grey.
     */
    private void updateColors() {
        // 根据状态设置颜色
        int overlayColor;
        switch (ovalState) {
            case ALIGNED:
                overlayColor = ContextCompat.getColor(getContext(), R.color.success_green);
                break;
            case DETECTING:
                overlayColor = ContextCompat.getColor(getContext(), R.color.primary_blue); 
                break;
            case UNALIGNED:
            default:
                overlayColor = ContextCompat.getColor(getContext(), R.color.error_red);
                break;
        }
        strokePaint.setColor(overlayColor);
    }
    
    public void setOvalSize(OvalHelper.OvalSize size) {
        this.ovalSize = size;
        invalidate();
    }
    
    public void setOvalState(OvalState state) {
        this.ovalState = state;
        updateColors();
        invalidate();
    }
    
    /**
     * Any earlier pending start is removed first so repeated toggles never queue several starts.
     * With true, the scale is reset to 1.0 and reported before the pulse begins. A second true
     * while a pulse is already running keeps that animator, because startPulseAnimation returns
     * early.
     */
    public void setShowAnimation(boolean show) {
        this.showAnimation = show;
        if (pendingAnimationStart != null) {
            removeCallbacks(pendingAnimationStart);
            pendingAnimationStart = null;
        }
        if (show) {
            animationScale = 1.0f;
            if (animationScaleListener != null) animationScaleListener.onScaleChanged(animationScale);
            invalidate();
            // 延迟一帧后再开始动画
            pendingAnimationStart = this::startPulseAnimation;
            postDelayed(pendingAnimationStart, 16); // 16ms约等于1帧
        } else {
            // stopPulseAnimation resets and reports the scale only if an animator was created
            // earlier.
            stopPulseAnimation();
        }
    }
    
    // 设置左右分半发光进度
    public void setSplitProgress(int left, int right) {
        // 调用后自动显示分半椭圆
        this.showSplitOval = true;
        this.leftProgress = left;
        this.rightProgress = right;
        invalidate();
    }

    public void setShowSplitOval(boolean value) {
        this.showSplitOval = value;
        // Clearing both progresses means that turning split mode back on with
        // setShowSplitOval(true) alone shows both halves grey until setSplitProgress is called.
        if (!value) {
            // 不显示分半椭圆时，清零进度
            leftProgress = 0;
            rightProgress = 0;
        }
        invalidate();
    }
    
    /**
     * A new animator is built on each start. With REVERSE and INFINITE it goes from 0.95 to 1.05
     * in 1000ms and back again, so one full grow-and-shrink cycle takes 2 seconds.
     */
    private void startPulseAnimation() {
        if (pulseAnimator != null && pulseAnimator.isRunning()) {
            return; // 动画已经在运行，不要重复启动
        }
        
        pulseAnimator = ValueAnimator.ofFloat(0.95f, 1.05f);
        pulseAnimator.setDuration(1000);
        pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
        
        // Each frame stores the value, schedules a redraw and notifies the listener, so the oval
        // and any listener stay on the same scale.
        pulseAnimator.addUpdateListener(animation -> {
            animationScale = (float) animation.getAnimatedValue();
            invalidate();
            if (animationScaleListener != null) animationScaleListener.onScaleChanged(animationScale);
        });
        
        pulseAnimator.start();
    }
    
    /**
     * cancel stops the animator, so isRunning is false on the next start and a fresh animator
     * replaces it.
     */
    private void stopPulseAnimation() {
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
            animationScale = 1.0f;
            invalidate();
            if (animationScaleListener != null) animationScaleListener.onScaleChanged(animationScale);
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        int width = getWidth();
        int height = getHeight();
        
        // 计算实际使用的缩放比例
        float actualScale = showAnimation ? animationScale : 1.0f;
        
        // 计算椭圆区域
        ovalRect = ovalHelper.calculateOvalRect(width, height, ovalSize, actualScale);
        // The full oval is stroked twice, each time clipped to one half, so each half can take its
        // own colour.
        if (showSplitOval) {
            float left = ovalRect.left;
            float top = ovalRect.top;
            float right = ovalRect.right;
            float bottom = ovalRect.bottom;
            float ovalWidth = ovalRect.width();
            
            // 计算绘制区域时考虑描边宽度和内边距，确保完全包含进原始oval
            float expandSize = strokePaint.getStrokeWidth() / 2f + dpToPx(2); // 增加2dp额外空间
            
            // 左半区域
            canvas.save();
            // The stroke is centred on the outline, so half its width lies outside ovalRect; the
            // clip reaches expandSize beyond the left, top and bottom edges. At density 2.0 the
            // 12px stroke gives expandSize = 6 + 4 = 10px. The clip's inner edge stops at the
            // horizontal centre.
            canvas.clipRect(left - expandSize, top - expandSize, 
                    left + ovalWidth / 2f, bottom + expandSize);
            
            if (leftProgress > 0) {
                // 设置为绿色
                strokePaint.setColor(ContextCompat.getColor(getContext(), R.color.success_green));
                canvas.drawOval(ovalRect, strokePaint);
            } else {
                // 灰色
                strokePaint.setColor(ContextCompat.getColor(getContext(), R.color.gray_600)); // 中灰色
                canvas.drawOval(ovalRect, strokePaint);
            }
            // Restoring drops the left clip. Without it the right clip would intersect it, leaving
            // an empty area and no right half.
            canvas.restore();

            // 右半区域
            canvas.save();
            // Starts at the same midpoint where the left clip ends, so the halves meet without
            // overlap and extend past the right edge by the same margin.
            canvas.clipRect(left + ovalWidth / 2f, top - expandSize, 
                    right + expandSize, bottom + expandSize);
            
            if (rightProgress > 0) {
                // 设置为绿色
                strokePaint.setColor(ContextCompat.getColor(getContext(), R.color.success_green));
                canvas.drawOval(ovalRect, strokePaint);
            } else {
                // 灰色
                strokePaint.setColor(ContextCompat.getColor(getContext(), R.color.gray_600)); // 中灰色
                canvas.drawOval(ovalRect, strokePaint);
            }
            canvas.restore();
            
            // 恢复原始颜色设置
            updateColors();
        } else {
            // 非分半时绘制一个完整椭圆
            canvas.drawOval(ovalRect, strokePaint);
        }
    }
    
    /**
     * Removing the pending start matters, because a posted runnable could otherwise start an
     * infinite animator on a detached view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (pendingAnimationStart != null) {
            removeCallbacks(pendingAnimationStart);
            pendingAnimationStart = null;
        }
        stopPulseAnimation();
    }
}
