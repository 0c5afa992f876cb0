/*
 * Plays one raw audio resource at a time through a MediaPlayer held in a single field. play()
 * stops and releases any earlier player before creating a new one, and each player releases itself
 * and clears the field when playback completes. Errors are logged and swallowed, so none reach the
 * caller.
 */
package com.example.nftgallery.verification;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * 语音提示助手
 * 播放预设的语音提示
 */
public class VoicePromptHelper {
    private static final String TAG = "VoicePromptHelper";
    
    private final Context context;
    private MediaPlayer mediaPlayer;
    
    public VoicePromptHelper(Context context) {
        this.context = context;
    }
    
    /**
     * 播放语音提示
     * @param voiceResId 语音资源ID（R.raw.xxx）
     */
    public void play(int voiceResId) {
        try {
            // 停止之前的播放
            stop();
            
            // 创建新的播放器
            mediaPlayer = MediaPlayer.create(context, voiceResId);
            
            if (mediaPlayer != null) {
                // 设置音频属性（媒体用途，语音内容）
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build();
                mediaPlayer.setAudioAttributes(audioAttributes);
                
                // 设置音量为最大
                mediaPlayer.setVolume(1.0f, 1.0f);
                
                // Releasing on completion frees the player as soon as a prompt finishes instead of
                // waiting for the next play() or stop().
                mediaPlayer.setOnCompletionListener(mp -> {
                    mp.release();
                    mediaPlayer = null;
                });
                
                mediaPlayer.start();
                Log.d(TAG, "播放语音（音量最大）: " + context.getResources().getResourceEntryName(voiceResId));
            } else {
                Log.e(TAG, "无法加载音频资源: " + voiceResId);
            }
        } catch (Exception e) {
            Log.e(TAG, "播放语音失败", e);
        }
    }
    
    /**
     * 停止播放
     */
    public void stop() {
        if (mediaPlayer != null) {
            try {
                // stop() is called only while playing, but release() runs in every case. The
                // finally block clears the field even if release throws, so the next play() starts
                // fresh.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
            } catch (Exception e) {
                Log.e(TAG, "停止播放失败", e);
            } finally {
                mediaPlayer = null;
            }
        }
    }
    
    /**
     * 释放资源
     */
    public void release() {
        stop();
    }
}
