/*
 * Manages the image and video files kept in the "id_cards" and "videos" folders under the app's
 * files directory. It can delete the three files that one VerificationData record points to,
 * delete files in both folders that are more than seven days old, add up the bytes stored there,
 * or remove both folders entirely. The folder-based methods rebuild the folder paths from the
 * stored context on every call. Private helpers do the per-folder walking and format sizes for log
 * messages. Every reported count includes only files whose delete() call returned true.
 */
package com.example.nftgallery.verification;

import android.content.Context;
import android.util.Log;

import com.example.nftgallery.verification.model.VerificationData;

import java.io.File;

/**
 * 认证文件管理器
 * 负责认证相关文件的清理、删除和存储管理
 */
public class VerificationFileManager {
    private static final String TAG = "FileManager";

    private final Context context;

    public VerificationFileManager(Context context) {
        // The application context is kept rather than the caller's, so an Activity passed in is
        // not held for the manager's lifetime.
        this.context = context.getApplicationContext();
    }

    /**
     * 删除认证文件
     * 
     * @param data 认证数据（用于获取文件路径）
     * @return 删除的文件数量
     */
    public int deleteVerificationFiles(VerificationData data) {
        // A null record deletes nothing and returns 0 instead of throwing.
        if (data == null) {
            Log.w(TAG, "数据为null，无法删除文件");
            return 0;
        }

        // A file reference that is null or points to nothing on disk is skipped silently, so the
        // result ranges from 0 to 3.
        int deletedCount = 0;

        // 删除身份证正面图片
        if (data.getIdCardFrontImage() != null && data.getIdCardFrontImage().exists()) {
            if (data.getIdCardFrontImage().delete()) {
                Log.i(TAG, "[OK] 已删除身份证正面: " + data.getIdCardFrontImage().getName());
                deletedCount++;
            } else {
                Log.e(TAG, "[错误] 删除身份证正面失败: " + data.getIdCardFrontImage().getName());
            }
        }

        // 删除身份证背面图片
        if (data.getIdCardBackImage() != null && data.getIdCardBackImage().exists()) {
            if (data.getIdCardBackImage().delete()) {
                Log.i(TAG, "[OK] 已删除身份证反面: " + data.getIdCardBackImage().getName());
                deletedCount++;
            } else {
                Log.e(TAG, "[错误] 删除身份证反面失败: " + data.getIdCardBackImage().getName());
            }
        }

        // 删除认证视频
        if (data.getVerificationVideo() != null && data.getVerificationVideo().exists()) {
            // The size is read before deleting because File.length() reports 0 for a file that no
            // longer exists.
            long videoSize = data.getVerificationVideo().length();
            if (data.getVerificationVideo().delete()) {
                Log.i(TAG, "[OK] 已删除认证视频: " + data.getVerificationVideo().getName() +
                        " (释放空间: " + formatFileSize(videoSize) + ")");
                deletedCount++;
            } else {
                Log.e(TAG, "[错误] 删除认证视频失败: " + data.getVerificationVideo().getName());
            }
        }

        Log.i(TAG, "文件清理完成，共删除 " + deletedCount + " 个文件");
        return deletedCount;
    }

    /**
     * 清理过期的认证文件
     * 删除超过7天的认证文件
     */
    public void cleanOldFiles() {
        File idCardDir = new File(context.getFilesDir(), "id_cards");
        int deletedCount = 0;
        long freedSpace = 0;

        // 清理身份证目录
        if (idCardDir.exists()) {
            // The helper returns {count, bytes}. The count comes back as a long and is added to
            // the int total.
            long[] result = cleanOldFilesInDirectory(idCardDir, 7); // 7天前
            deletedCount += result[0];
            freedSpace += result[1];
        }

        // 清理视频目录
        File videoDir = new File(context.getFilesDir(), "videos");
        if (videoDir.exists()) {
            long[] result = cleanOldFilesInDirectory(videoDir, 7); // 7天前
            deletedCount += result[0];
            freedSpace += result[1];
        }

        // The summary is logged only when something was removed, so a run that finds no old files
        // logs nothing.
        if (deletedCount > 0) {
            Log.i(TAG, "定期清理完成：删除 " + deletedCount + " 个旧文件，释放 " +
                    formatFileSize(freedSpace) + " 空间");
        }
    }

    /**
     * 清理指定目录中的旧文件
     * 
     * @param directory 目标目录
     * @param daysOld   文件保留天数
     * @return long[] {删除文件数, 释放空间}
     */
    private long[] cleanOldFilesInDirectory(File directory, int daysOld) {
        // A missing path or a regular file in place of a folder yields {0, 0}.
        if (!directory.exists() || !directory.isDirectory()) {
            return new long[] { 0, 0 };
        }

        // The 24L forces long arithmetic, so large day counts cannot overflow an int. For 7 days
        // the cutoff is now minus 604,800,000 ms.
        long cutoffTime = System.currentTimeMillis() - (daysOld * 24L * 60L * 60L * 1000L);
        int deletedCount = 0;
        long freedSpace = 0;

        // listFiles() returns null on an I/O error, so the null check stops the loop from
        // throwing.
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                // Only regular files directly inside the folder are considered, and they must be
                // strictly older than the cutoff. Subfolders are neither entered nor removed.
                if (file.isFile() && file.lastModified() < cutoffTime) {
                    // Size and timestamp are captured before deleting, since both read as 0 once
                    // the file is gone.
                    long fileSize = file.length();
                    long lastModified = file.lastModified();
                    if (file.delete()) {
                        deletedCount++;
                        freedSpace += fileSize;
                        // The age is truncated to whole days, so a file modified 9.8 days ago is
                        // logged as 9 days.
                        Log.d(TAG, "删除旧文件: " + file.getName() +
                                " (保存于 " + ((System.currentTimeMillis() - lastModified) / (24L * 60L * 60L * 1000L))
                                + " 天前)");
                    }
                }
            }
        }

        return new long[] { deletedCount, freedSpace };
    }

    /**
     * 获取认证文件总存储空间
     * 
     * @return 总存储空间（字节）
     */
    public long getTotalFileSize() {
        // A folder that does not exist contributes 0, so the result is 0 when nothing has been
        // stored yet.
        long totalSize = 0;

        // 计算身份证目录大小
        File idCardDir = new File(context.getFilesDir(), "id_cards");
        if (idCardDir.exists()) {
            totalSize += getDirectorySize(idCardDir);
        }

        // 计算视频目录大小
        File videoDir = new File(context.getFilesDir(), "videos");
        if (videoDir.exists()) {
            totalSize += getDirectorySize(videoDir);
        }

        return totalSize;
    }

    /**
     * 计算目录大小
     * 
     * @param directory 目标目录
     * @return 目录总大小（字节）
     */
    private long getDirectorySize(File directory) {
        if (!directory.exists() || !directory.isDirectory()) {
            return 0;
        }

        long size = 0;
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    size += file.length();
                } else if (file.isDirectory()) {
                    // Nested folders are summed recursively, unlike the age-based cleanup, which
                    // only looks at top-level files.
                    size += getDirectorySize(file);
                }
            }
        }

        return size;
    }

    /**
     * 格式化文件大小
     * 
     * @param bytes 字节数
     * @return 格式化后的字符串（如：2.50 MB）
     */
    private String formatFileSize(long bytes) {
        // Units step by 1024. For example, 512 gives "512 B" and 2,621,440 gives 2,621,440 /
        // 1,048,576 = "2.50 MB". String.format uses the default locale, so the decimal separator
        // can vary.
        if (bytes < 1024) {
            return bytes + " B";
        } else if (bytes < 1024 * 1024) {
            return String.format("%.2f KB", bytes / 1024.0);
        } else if (bytes < 1024 * 1024 * 1024) {
            return String.format("%.2f MB", bytes / (1024.0 * 1024.0));
        } else {
            return String.format("%.2f GB", bytes / (1024.0 * 1024.0 * 1024.0));
        }
    }

    /**
     * 清空所有认证文件
     */
    public void clearAllFiles() {
        // Unlike cleanOldFiles, this removes the folders themselves. The logged count covers files
        // only, not directories.
        int deletedCount = 0;

        // 删除身份证目录及其内容
        File idCardDir = new File(context.getFilesDir(), "id_cards");
        if (idCardDir.exists()) {
            deletedCount += deleteDirectory(idCardDir);
        }

        // 删除视频目录及其内容
        File videoDir = new File(context.getFilesDir(), "videos");
        if (videoDir.exists()) {
            deletedCount += deleteDirectory(videoDir);
        }

        Log.i(TAG, "已清空所有认证文件，共删除 " + deletedCount + " 个文件");
    }

    /**
     * 递归删除目录
     * 
     * @param directory 目标目录
     * @return 删除的文件数量
     */
    private int deleteDirectory(File directory) {
        if (!directory.exists()) {
            return 0;
        }

        int deletedCount = 0;
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                // Children are removed first because File.delete() only removes a directory once
                // it is empty.
                if (file.isDirectory()) {
                    deletedCount += deleteDirectory(file);
                } else {
                    if (file.delete()) {
                        deletedCount++;
                    }
                }
            }
        }

        // 删除目录本身
        directory.delete();

        return deletedCount;
    }
}
