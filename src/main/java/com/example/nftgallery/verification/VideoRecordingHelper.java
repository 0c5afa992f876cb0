/*
 * Wraps a CameraX VideoCapture<Recorder> set to HD quality. The VideoCapture from
 * getVideoCapture() is meant to be bound to a camera, and startRecording then writes a timestamped
 * MP4 into the app's "videos" folder. Recording events arrive on the main thread and go to an
 * optional RecordingListener: first a start callback, then a Finalize event that either hands over
 * the file or deletes it and reports an error. A non-null currentRecording blocks a second start.
 * It is cleared by stopRecording, release, or the Finalize event for the current file.
 */
package com.example.nftgallery.verification;

import android.content.Context;
import android.util.Log;

import androidx.camera.video.FileOutputOptions;
import androidx.camera.video.Quality;
import androidx.camera.video.QualitySelector;
import androidx.camera.video.Recorder;
import androidx.camera.video.Recording;
import androidx.camera.video.VideoCapture;
import androidx.camera.video.VideoRecordEvent;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 视频录制助手
 * 负责视频录制逻辑，输出为 CameraX 的 VideoCapture 用例
 */
public class VideoRecordingHelper {
    private static final String TAG = "VideoRecordingHelper";

    private final Context context;
    /**
     * Created once in the constructor and returned unchanged, so the camera binding and every
     * recording use the same Recorder.
     */
    private VideoCapture<Recorder> videoCapture;
    private Recording currentRecording;
    private File currentVideoFile;

    // 录制完成回调接口
    public interface RecordingListener {
        void onRecordingStarted();

        void onRecordingFinished(File videoFile);

        void onRecordingError(String error);
    }

    /**
     * May stay null. Every callback site checks it before use.
     */
    private RecordingListener listener;

    public VideoRecordingHelper(Context context) {
        this.context = context;
        initVideoCapture();
    }

    /**
     * 初始化 VideoCapture
     */
    private void initVideoCapture() {
        Recorder recorder = new Recorder.Builder()
                .setQualitySelector(QualitySelector.from(
                        Quality.HD)) // 720p录制质量
                .build();

        videoCapture = VideoCapture.withOutput(recorder);
        Log.d(TAG, "VideoCapture 初始化完成（HD 720p质量）");
    }

    /**
     * 获取 VideoCapture 实例（用于绑定到相机）
     */
    public VideoCapture<Recorder> getVideoCapture() {
        return videoCapture;
    }

    /**
     * 设置录制监听器
     */
    public void setListener(RecordingListener listener) {
        this.listener = listener;
    }

    /**
     * 开始录制视频（不录制音频）
     */
    public void startRecording() {
        // A start request during an active recording is dropped with only a log entry and no
        // listener callback.
        if (currentRecording != null) {
            Log.w(TAG, "录制已在进行中");
            return;
        }

        try {
            // The field is set before starting so Finalize can compare against it. The local copy
            // captured by the event lambda ties each event to its own recording's file.
            File videoFile = currentVideoFile = createVideoFile();
            FileOutputOptions options = new FileOutputOptions.Builder(videoFile).build();

            // 启动录制（不录制音频）；事件带上本次录制的文件
            currentRecording = videoCapture.getOutput()
                    .prepareRecording(context, options)
                    .start(ContextCompat.getMainExecutor(context), event -> handleRecordingEvent(event, videoFile));

            Log.d(TAG, "开始录制视频（无音频）: " + currentVideoFile.getAbsolutePath());
        } catch (Exception e) {
            // On failure currentRecording stays null, so a later start is still allowed.
            Log.e(TAG, "开始录制失败", e);
            if (listener != null) {
                listener.onRecordingError("开始录制失败: " + e.getMessage());
            }
        }
    }

    /**
     * 停止录制
     */
    public void stopRecording() {
        if (currentRecording != null) {
            // stop() returns before the file is finalized; the Finalize event arrives later
            // through handleRecordingEvent. Clearing the field here makes isRecording() report
            // false at once.
            currentRecording.stop();
            currentRecording = null;
            Log.d(TAG, "停止录制");
        }
    }

    /**
     * 处理录制事件
     */
    private void handleRecordingEvent(VideoRecordEvent event, File videoFile) {
        // Event types other than Start and Finalize, such as status updates, are ignored.
        if (event instanceof VideoRecordEvent.Start) {
            Log.d(TAG, "录制开始");
            if (listener != null) {
                listener.onRecordingStarted();
            }
        } else if (event instanceof VideoRecordEvent.Finalize) {
            VideoRecordEvent.Finalize finalizeEvent = (VideoRecordEvent.Finalize) event;

            if (!finalizeEvent.hasError()) {
                Log.d(TAG, "录制完成: " + videoFile.getAbsolutePath());
                if (listener != null) {
                    listener.onRecordingFinished(videoFile);
                }
            } else {
                String errorMsg = "录制错误: " + finalizeEvent.getError();
                Log.e(TAG, errorMsg);

                // 删除损坏的文件
                if (videoFile.exists()) {
                    videoFile.delete();
                }

                if (listener != null) {
                    listener.onRecordingError(errorMsg);
                }
            }

            // Clearing the recording here also covers recordings that ended without
            // stopRecording(), so a new start is allowed. A late Finalize of an earlier recording
            // leaves the newer one alone.
            if (videoFile == currentVideoFile) {
                currentRecording = null;
            }
        }
    }

    /**
     * 创建视频文件
     */
    private File createVideoFile() {
        // Millisecond precision keeps names distinct for recordings started in different
        // milliseconds, for example verification_<date>_<time>_<ms>.mp4.
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.getDefault()).format(new Date());
        String fileName = "verification_" + timestamp + ".mp4";

        // 视频存储在 /files/videos/ 目录
        File videoDir = new File(context.getFilesDir(), "videos");
        if (!videoDir.exists()) {
            videoDir.mkdirs();
        }

        return new File(videoDir, fileName);
    }

    /**
     * 获取当前录制的视频文件
     */
    public File getCurrentVideoFile() {
        // Null until the first start. It keeps the last path after the recording finishes or
        // fails, even if that file has been deleted.
        return currentVideoFile;
    }

    /**
     * 是否正在录制
     */
    public boolean isRecording() {
        return currentRecording != null;
    }

    /**
     * 释放资源
     */
    public void release() {
        // The stop is not awaited, so a listener that is still set can receive a Finalize callback
        // after release().
        if (currentRecording != null) {
            currentRecording.stop();
            currentRecording = null;
        }

        Log.d(TAG, "VideoRecordingHelper 已释放");
    }
}
