/*
 * Runs MediaPipe face landmark detection on one bitmap at a time and turns the first face's
 * landmarks into normalized metrics plus liveness events. initialize() must succeed before
 * detectFace() does anything, and close() makes later calls no-ops until initialize() runs again.
 * Each detectFace() call first updates the shared width, center and yaw fields, then notifies the
 * listener, then runs the head-shake, nod, blink and mouth checks. Those checks keep state across
 * frames that resetActionDetection() clears. The oval and size checks read the fields left by the
 * last frame that found a face.
 */
package com.example.nftgallery.verification;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.google.mediapipe.framework.image.BitmapImageBuilder;
import com.google.mediapipe.framework.image.MPImage;
import com.google.mediapipe.tasks.components.containers.NormalizedLandmark;
import com.google.mediapipe.tasks.core.BaseOptions;
import com.google.mediapipe.tasks.vision.core.RunningMode;
import com.google.mediapipe.tasks.vision.facelandmarker.FaceLandmarker;
import com.google.mediapipe.tasks.vision.facelandmarker.FaceLandmarkerResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 人脸识别工具类 - 整合人脸检测、统计和动作检测
 */
public class FaceDetectionHelper {
    
    private static final String TAG = "FaceDetectionHelper";
    
    private final Context context;
    /**
     * Null until initialize() succeeds and again after close(); detectFace() returns early while
     * it is null.
     */
    private FaceLandmarker faceLandmarker;
    
    private static final String MODEL_FILE = "face_landmarker.task";
    
    // 人脸统计信息
    private float faceWidth = 0f;
    /**
     * Height is estimated from cheek width rather than measured, scaled by 1.3 × 1.4 = 1.82 in
     * total.
     */
    private float faceHeight = 0f;
    private float faceCenterX = 0f;
    private float faceCenterY = 0f;
    private float faceYawAngle = 0f;  // 左右转头角度(-90到90度，0为正对镜头)
    /**
     * Read once in the constructor and passed to OvalHelper to place the oval's vertical center.
     */
    private final float density;  // 屏幕密度
    
    // 人脸关键点索引
    private static final int NOSE_TIP = 1;
    /**
     * Indices into the face-mesh landmark list; get() throws if the list is shorter, and
     * detectFace() catches that.
     */
    private static final int LEFT_EYE_TOP = 159;
    private static final int LEFT_EYE_BOTTOM = 145;
    private static final int RIGHT_EYE_TOP = 386;
    private static final int RIGHT_EYE_BOTTOM = 374;
    private static final int MOUTH_TOP = 13;
    private static final int MOUTH_BOTTOM = 14;
    private static final int LEFT_CHEEK = 234;
    private static final int RIGHT_CHEEK = 454;
    
    // 动作检测阈值
    private static final float HEAD_TURN_THRESHOLD = 0.135f;  // 摇头阈值
    /**
     * All thresholds are in normalized image units (fractions of frame width or height), not
     * pixels or degrees.
     */
    private static final float HEAD_NOD_THRESHOLD = 0.12f;  // 点头阈值
    private static final float EYE_CLOSED_THRESHOLD = 0.015f;  // 闭眼阈值
    private static final float MOUTH_OPEN_THRESHOLD = 0.05f;  // 张嘴阈值
    
    // 人脸尺寸扩展系数（用于提高人脸位置容差）
    private static final float FACE_WIDTH_EXPANSION = 1.5f;  // 宽度扩展50%
    /**
     * A cheek distance of 0.20 becomes faceWidth 0.30 and faceHeight 0.20 × 1.3 × 1.4 = 0.364.
     */
    private static final float FACE_HEIGHT_EXPANSION = 1.4f;  // 高度扩展40%
    
    // 动作检测状态
    private float initialNoseY = -1f;
    /**
     * State carried between frames; initialNoseY uses -1 to mean no baseline captured yet.
     */
    private boolean leftEyeClosed = false;
    private boolean rightEyeClosed = false;
    private boolean mouthWasOpen = false;
    private int mouthOpenCount = 0;  // 张嘴计数器，检测2次以上才触发
    
    // 监听器
    public interface FaceDetectionListener {
        /**
         * Every callback runs synchronously inside detectFace() on the caller's thread, in the
         * order the checks run.
         */
        void onFaceDetected(boolean detected, float faceWidth, float centerX, float centerY);
        void onShakeProgress(int leftProgress, int rightProgress);
        // 方向状态监听
        void onShakeLeft();
        void onShakeRight();
        void onNod();
        void onBlink();
        void onMouthOpen();
        void onLandmarksDetected(List<NormalizedLandmark> landmarks);
    }
    
    private FaceDetectionListener listener;
    
    /**
     * Only stores the context and density; the landmarker is not created until initialize() is
     * called.
     */
    public FaceDetectionHelper(Context context) {
        this.context = context;
        this.density = context.getResources().getDisplayMetrics().density;
    }
    
    /**
     * 初始化 MediaPipe Face Landmarker
     */
    public boolean initialize() {
        // Any failure while building options or loading the model asset returns false and leaves
        // faceLandmarker unchanged.
        try {
            Log.d(TAG, "开始初始化 MediaPipe Face Landmarker");
            
            // 直接指定资产路径
            BaseOptions baseOptions = BaseOptions.builder()
                .setModelAssetPath(MODEL_FILE)
                .build();
            Log.d(TAG, "BaseOptions 配置完成，模型路径: " + MODEL_FILE);
            
            // 配置 Face Landmarker
            FaceLandmarker.FaceLandmarkerOptions options =
                FaceLandmarker.FaceLandmarkerOptions.builder()
                    .setBaseOptions(baseOptions)
                    .setRunningMode(RunningMode.IMAGE)
                    .setNumFaces(1)
                    .setMinFaceDetectionConfidence(0.6f)  // 检测置信度
                    .setMinFacePresenceConfidence(0.6f)   // 存在性置信度
                    .setMinTrackingConfidence(0.6f)       // 跟踪置信度
                    .build();
            
            Log.d(TAG, "FaceLandmarkerOptions 配置完成");
            
            // 使用 API 初始化
            faceLandmarker = FaceLandmarker.createFromOptions(context, options);
            Log.d(TAG, "MediaPipe Face Landmarker 初始化成功");
            // IMAGE mode means each detect() call processes a single still bitmap synchronously.
            return true;
        } catch (Exception e) {
            Log.e(TAG, "MediaPipe 初始化失败", e);
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * 从 assets 复制模型文件到缓存目录
     */
    private void copyAssetToCache(String assetName, File targetFile) throws IOException {
        // Copies in 4 KB chunks and overwrites targetFile; try-with-resources closes both streams
        // even when a read or write throws, and the IOException reaches the caller.
        try (InputStream is = context.getAssets().open(assetName);
             FileOutputStream fos = new FileOutputStream(targetFile)) {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = is.read(buffer)) != -1) {
                fos.write(buffer, 0, read);
            }
        }
    }
    
    /**
     * 检测人脸 - 主要检测方法
     */
    public void detectFace(Bitmap bitmap) {
        // Silently ignores calls made before initialization, after close(), or with a null bitmap.
        if (faceLandmarker == null || bitmap == null) return;
        
        try {
            // 转换为 MPImage
            MPImage mpImage = new BitmapImageBuilder(bitmap).build();
            
            // 检测人脸
            FaceLandmarkerResult result = faceLandmarker.detect(mpImage);
            
            // The landmarker is limited to one face, so index 0 is the only result used.
            if (!result.faceLandmarks().isEmpty()) {
                List<NormalizedLandmark> landmarks = result.faceLandmarks().get(0);
                // Metrics are computed before the callbacks so that onFaceDetected reports this
                // frame's values.
                calculateFaceMetrics(landmarks);
                
                if (listener != null) {
                    listener.onFaceDetected(true, faceWidth, faceCenterX, faceCenterY);
                    listener.onLandmarksDetected(landmarks);
                    
                    // 调试：输出鼻尖和眼睛位置
                    if (landmarks.size() >= 468) {
                        // Reached only when the list has at least 468 points and a listener is
                        // set.
                        NormalizedLandmark nose = landmarks.get(NOSE_TIP);
                        NormalizedLandmark leftEye = landmarks.get(LEFT_EYE_TOP);
                        NormalizedLandmark rightEye = landmarks.get(RIGHT_EYE_TOP);
                        Log.d(TAG, String.format("关键点 - 鼻:(%.2f,%.2f) 左眼:(%.2f,%.2f) 右眼:(%.2f,%.2f)",
                                nose.x(), nose.y(), leftEye.x(), leftEye.y(), rightEye.x(), rightEye.y()));
                    }
                }
                
                // 检测动作
                detectLivenessActions(landmarks);
            } else {
                // With no face, only the listener is told; the metric fields keep the previous
                // frame's values and the action state is not reset.
                if (listener != null) {
                    listener.onFaceDetected(false, 0, 0, 0);
                }
            }
            
        } catch (Exception e) {
            // Exceptions, including out-of-range landmark indices, are logged and swallowed, so
            // the listener gets no callback for that frame.
            Log.e(TAG, "人脸检测失败", e);
        }
    }
    
    /**
     * 计算人脸统计信息
     */
    private void calculateFaceMetrics(List<NormalizedLandmark> landmarks) {
        // 计算人脸宽度（原始检测值）
        NormalizedLandmark leftCheek = landmarks.get(LEFT_CHEEK);
        NormalizedLandmark rightCheek = landmarks.get(RIGHT_CHEEK);
        // Raw cheek-to-cheek distance as a fraction of image width, before expansion.
        float detectedWidth = Math.abs(rightCheek.x() - leftCheek.x());
        
        // 扩展人脸尺寸以提高容差
        faceWidth = detectedWidth * FACE_WIDTH_EXPANSION;
        faceHeight = detectedWidth * 1.3f * FACE_HEIGHT_EXPANSION;  // 基于检测宽度估算高度并扩展
        
        // 计算人脸中心（使用鼻尖）
        NormalizedLandmark noseTip = landmarks.get(NOSE_TIP);
        // The nose tip serves as the face center, so it moves with head turns as well as head
        // position.
        faceCenterX = noseTip.x();
        faceCenterY = noseTip.y();
        
        // 计算左右转头角度（基于鼻子相对于脸颊中线的位置）
        // 脸颊中线X坐标
        float cheekCenterX = (leftCheek.x() + rightCheek.x()) / 2f;
        
        // 计算鼻子相对于中线的偏移（X轴）
        // 偏移量 = 鼻子X - 中线X
        // 偏移量为0时表示正对镜头
        // 偏移量为负表示向左转
        // 偏移量为正表示向右转
        float noseOffset = noseTip.x() - cheekCenterX;
        
        // 将偏移量转换为角度（-90到90度）
        // 基于脸颊宽度的比例来计算角度
        float halfFaceWidth = detectedWidth / 2f;
        
        // 计算角度（使用简单的线性映射）
        // 当偏移量等于半个脸宽时，角度为45度
        float maxOffset = halfFaceWidth;  // 最大偏移量为半个脸宽
        // Linear mapping: with a cheek distance of 0.20 the half-width is 0.10, and a nose offset
        // of 0.05 gives 0.05 / 0.10 × 45 = 22.5°. An offset equal to the full cheek width reaches
        // the 90° clamp.
        faceYawAngle = (noseOffset / maxOffset) * 45f;
        
        // 限制在-90到90度之间
        faceYawAngle = Math.max(-90f, Math.min(90f, faceYawAngle));
        
        Log.d(TAG, String.format("人脸尺寸 - 检测宽度:%.2f 真实宽度:%.2f 真实高度:%.2f 中心:(%.2f,%.2f) 转头角度:%.1f°",
                detectedWidth, faceWidth, faceHeight, faceCenterX, faceCenterY, faceYawAngle));
    }
    
    /**
     * 检测活体动作
     */
    private void detectLivenessActions(List<NormalizedLandmark> landmarks) {
        // All four checks read the same landmark list, and each may fire callbacks and update its
        // own cross-frame state.
        detectHeadShake(landmarks);
        detectHeadNod(landmarks);
        detectBlink(landmarks);
        detectMouthOpen(landmarks);
    }
    
    /**
     * 检测摇头（判断左右方向）
     */
    private void detectHeadShake(List<NormalizedLandmark> landmarks) {
        NormalizedLandmark noseTip = landmarks.get(NOSE_TIP);
        NormalizedLandmark leftCheek = landmarks.get(LEFT_CHEEK);
        NormalizedLandmark rightCheek = landmarks.get(RIGHT_CHEEK);
        
        // 计算脸颊中线X坐标
        float cheekCenterX = (leftCheek.x() + rightCheek.x()) / 2f;
        
        // 计算鼻子偏移量
        float noseOffset = noseTip.x() - cheekCenterX;
        
        // 计算进度和方向（0-100）
        int leftProgress = 0;
        int rightProgress = 0;
        
        // An offset of exactly 0 falls through both branches and reports zero progress on both
        // sides.
        if (noseOffset < 0) {
            // 鼻子在中线左侧 = 向左转
            // 计算向左转的进度（偏移越大进度越高）
            leftProgress = Math.min(100, (int) (Math.abs(noseOffset) / HEAD_TURN_THRESHOLD * 100));
            
            // 判断是否达到阈值
            if (noseOffset < -HEAD_TURN_THRESHOLD) {
                // Fires on every frame the offset stays beyond 0.135, not just once per turn. For
                // example, an offset of -0.0675 gives left progress 50 without firing.
                if (listener != null) {
                    listener.onShakeLeft();  // 触发向左转
                }
            }
        } else if (noseOffset > 0) {
            // 鼻子在中线右侧 = 向右转
            // 计算向右转的进度
            rightProgress = Math.min(100, (int) (noseOffset / HEAD_TURN_THRESHOLD * 100));
            
            // 判断是否达到阈值
            if (noseOffset > HEAD_TURN_THRESHOLD) {
                if (listener != null) {
                    listener.onShakeRight();  // 触发向右转
                }
            }
        }
        
        // 发送进度更新
        if (listener != null) {
            // Sent every frame a face is found, after any shake callback.
            listener.onShakeProgress(leftProgress, rightProgress);
        }
    }
    
    /**
     * 检测点头
     */
    private void detectHeadNod(List<NormalizedLandmark> landmarks) {
        NormalizedLandmark noseTip = landmarks.get(NOSE_TIP);
        
        // The first frame after construction or reset only captures the baseline and never reports
        // a nod.
        if (initialNoseY < 0) {
            initialNoseY = noseTip.y();
            return;
        }
        
        // Absolute change, so moving up or down by more than 0.12 of frame height both count.
        float verticalChange = Math.abs(noseTip.y() - initialNoseY);
        
        if (verticalChange > HEAD_NOD_THRESHOLD) {
            if (listener != null) {
                listener.onNod();
                // The baseline moves to the current position only after a nod fires, so drift
                // below the threshold accumulates toward the next nod.
                initialNoseY = noseTip.y();
            }
        }
    }
    
    /**
     * 检测眨眼
     */
    private void detectBlink(List<NormalizedLandmark> landmarks) {
        NormalizedLandmark leftEyeTop = landmarks.get(LEFT_EYE_TOP);
        NormalizedLandmark leftEyeBottom = landmarks.get(LEFT_EYE_BOTTOM);
        float leftEyeOpen = Math.abs(leftEyeTop.y() - leftEyeBottom.y());
        // Eyelid gap is measured in normalized height units, and a gap below 0.015 counts as
        // closed.
        boolean leftNow = leftEyeOpen < EYE_CLOSED_THRESHOLD;
        
        NormalizedLandmark rightEyeTop = landmarks.get(RIGHT_EYE_TOP);
        NormalizedLandmark rightEyeBottom = landmarks.get(RIGHT_EYE_BOTTOM);
        float rightEyeOpen = Math.abs(rightEyeTop.y() - rightEyeBottom.y());
        boolean rightNow = rightEyeOpen < EYE_CLOSED_THRESHOLD;
        
        // A blink fires only when both eyes go from open to closed in the same frame; if one eye
        // closes a frame earlier, nothing fires.
        if (!leftEyeClosed && !rightEyeClosed && leftNow && rightNow) {
            if (listener != null) {
                listener.onBlink();
            }
        }
        
        // The current state is stored whether or not a blink fired, so holding the eyes closed
        // cannot fire again.
        leftEyeClosed = leftNow;
        rightEyeClosed = rightNow;
    }
    
    /**
     * 检测张嘴（需要张嘴2次以上才触发）
     */
    private void detectMouthOpen(List<NormalizedLandmark> landmarks) {
        NormalizedLandmark mouthTop = landmarks.get(MOUTH_TOP);
        NormalizedLandmark mouthBottom = landmarks.get(MOUTH_BOTTOM);
        float mouthOpen = Math.abs(mouthTop.y() - mouthBottom.y());
        // A lip gap above 0.05 of frame height counts as open.
        boolean mouthNow = mouthOpen > MOUTH_OPEN_THRESHOLD;
        
        // 检测从闭合到张开的过程
        if (!mouthWasOpen && mouthNow) {
            // Counts only closed-to-open transitions; keeping the mouth open over several frames
            // counts once.
            mouthOpenCount++;
            Log.d(TAG, "张嘴次数: " + mouthOpenCount + "/2");
            
            // 需要张嘴2次以上才触发
            if (mouthOpenCount >= 2) {
                if (listener != null) {
                    listener.onMouthOpen();
                }
            }
        }
        
        // From the second opening onward, every new opening fires onMouthOpen until
        // resetActionDetection() clears the count.
        mouthWasOpen = mouthNow;
    }
    
    /**
     * 设置监听器
     */
    public void setListener(FaceDetectionListener listener) {
        // Passing null disables every callback, while detection and metric updates continue.
        this.listener = listener;
    }
    
    /**
     * 重置动作检测状态
     */
    public void resetActionDetection() {
        // Clears only the action-detection state; the face metrics and the landmarker are left as
        // they are.
        initialNoseY = -1f;
        leftEyeClosed = false;
        rightEyeClosed = false;
        mouthWasOpen = false;
        mouthOpenCount = 0;  // 重置张嘴计数
    }
    
    /**
     * 关闭并释放资源
     */
    public void close() {
        // Setting the field to null lets initialize() create a new landmarker later.
        if (faceLandmarker != null) {
            faceLandmarker.close();
            faceLandmarker = null;
        }
    }
    
    // Getter方法
    public float getFaceWidth() { return faceWidth; }
    /**
     * Return values from the most recent frame that found a face, or 0 before any face.
     */
    public float getFaceCenterX() { return faceCenterX; }
    public float getFaceCenterY() { return faceCenterY; }
    
    /**
     * 检查人脸是否在小椭圆框内
     * @param screenWidth 屏幕宽度
     * @param screenHeight 屏幕高度
     * @return true表示人脸在框内
     */
    public boolean isFaceInSmallOval(float screenWidth, float screenHeight) {
        // 小椭圆框尺寸（相对屏幕的比例）
        float ovalWidth = 230f / screenWidth;
        float ovalHeight = 300f / screenHeight;
        
        // The 230 × 300 oval is converted to fractions of the screen size. For example, 230 / 1080
        // ≈ 0.213 of the width.
        return isFaceInOval(ovalWidth, ovalHeight, screenHeight);
    }
    
    /**
     * 检查人脸是否在大椭圆框内
     * @param screenWidth 屏幕宽度
     * @param screenHeight 屏幕高度
     * @return true表示人脸在框内
     */
    public boolean isFaceInLargeOval(float screenWidth, float screenHeight) {
        // 大椭圆框尺寸（相对屏幕的比例）
        float ovalWidth = 280f / screenWidth;
        float ovalHeight = 360f / screenHeight;
        
        // Same test as the small oval, but with a 280 × 360 box.
        return isFaceInOval(ovalWidth, ovalHeight, screenHeight);
    }
    
    /**
     * 检查人脸是否在椭圆框内
     * @param ovalWidth 椭圆宽度（归一化）
     * @param ovalHeight 椭圆高度（归一化）
     * @param screenHeight 屏幕高度
     * @return true表示人脸中心点在椭圆内
     */
    private boolean isFaceInOval(float ovalWidth, float ovalHeight, float screenHeight) {
        // 人脸中心点为归一化坐标（0-1）
        
        // 椭圆中心（归一化）
        float ovalCenterX = 0.5f;  // 始终在水平中心
        // The oval is always horizontally centered, and its vertical center comes from OvalHelper,
        // based on screen height and density.
        float ovalCenterY = OvalHelper.getNormalizedOvalCenterY(screenHeight, density);
        
        // 计算人脸中心到椭圆中心的距离（按椭圆半径归一化）
        float dx = (faceCenterX - ovalCenterX) / (ovalWidth / 2f);
        // Offsets are divided by the oval's half-axes. With width 0.213 the half-axis is 0.1065,
        // so a face center at x 0.55 gives dx ≈ 0.47 and contributes 0.22. The sum must be at most
        // 0.85, which is an ellipse shrunk to about 92% of the drawn one.
        float dy = (faceCenterY - ovalCenterY) / (ovalHeight / 2f);
        
        // 椭圆方程: (x-h)²/a² + (y-k)²/b² <= 1
        float distanceNormalized = dx * dx + dy * dy;
        
        // 如果距离 <= 1，说明中心点在椭圆内
        // 但为了容错，我们允许一定误差
        return distanceNormalized <= 0.85f;
    }
    
    /**
     * 检查人脸是否满足小椭圆的尺寸要求
     * @return true表示人脸尺寸合适
     */
    public boolean isFaceSizeForSmallOval() {
        // 小椭圆：人脸宽度应该在屏幕宽度的 20%-50% 之间
        return faceWidth > 0.20f && faceWidth < 0.50f;
    }
    
    /**
     * 获取人脸转头角度
     * @return 角度值（-90到90度，0为正对，负值为左转，正值为右转）
     */
    public float getFaceYawAngle() { return faceYawAngle; }
    
    /**
     * 检查人脸是否满足大椭圆的尺寸要求
     * @return true表示人脸尺寸合适
     */
    public boolean isFaceSizeForLargeOval() {
        // 大椭圆：人脸宽度应该在屏幕宽度的 45%-75% 之间
        return faceWidth > 0.45f && faceWidth < 0.75f;
    }
}
