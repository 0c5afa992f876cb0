/*
 * Captures the back side of an identity card for the verification flow. A photo from
 * IdCardCameraActivity, or after a failed recognition a gallery pick, is decoded on a background
 * thread, rotated by its EXIF orientation and passed to IdCardOCRHelper.recognizeBack. On success
 * the cropped image, if any, is shown, an image path is saved to VerificationDataCollector and
 * Next is enabled; on error a dialog offers a retake or a re-pick. Next sends the front URI
 * received in the launching intent and the accepted back URI to PrepareActivity and closes this
 * screen. selectedImageUri, set by both result callbacks, links capture, path saving and Next.
 */
package com.example.nftgallery.verification;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.nftgallery.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 身份证反面上传和识别Activity
 */
public class IdCardBackActivity extends AppCompatActivity {
    
    private static final String TAG = "IdCardBackActivity";
    
    private ImageView btnBack;
    private LinearLayout layoutPlaceholder;
    private LinearLayout layoutLoading;
    private ImageView ivIdCardPreview;
    private Button btnNext;
    
    /**
     * Both launchers set it before recognition starts, so it can hold an image whose OCR is still
     * running or has failed; the Next handler only requires it to be non-null.
     */
    private Uri selectedImageUri;
    private Uri photoUri;  // 相机拍摄的图片URI
    /**
     * Null if the launching intent had no such extra; it is forwarded to PrepareActivity
     * unchanged.
     */
    private String frontImageUriString;  // 从前面传递过来的正面图片URI
    
    // 图片选择器
    private final ActivityResultLauncher<Intent> imagePickerLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // A cancelled pick or an empty result changes nothing, so any earlier image and
                // its state stay as they were.
                if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                    selectedImageUri = result.getData().getData();
                    if (selectedImageUri != null) {
                        displayImage(selectedImageUri);
                    }
                }
            }
    );
    
    // 相机拍照
    private final ActivityResultLauncher<Intent> cameraLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                android.util.Log.d(TAG, "拍照回调: resultCode=" + result.getResultCode());
                
                // The camera activity is expected to return the saved image's URI as the result
                // intent's data; a null data URI is reported as a save failure rather than
                // ignored.
                if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                    Uri savedImageUri = result.getData().getData();
                    
                    if (savedImageUri != null) {
                        android.util.Log.d(TAG, "拍照成功，URI: " + savedImageUri.toString());
                        selectedImageUri = savedImageUri;
                        displayImage(selectedImageUri);
                    } else {
                        android.util.Log.e(TAG, "拍照后 URI 为 null");
                        Toast.makeText(this, "拍照失败：图片保存异常", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    android.util.Log.w(TAG, "拍照被取消或失败: resultCode=" + result.getResultCode());
                }
            }
    );
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_id_card_back);
        
        // 获取前面传递过来的正面图片URI
        frontImageUriString = getIntent().getStringExtra("front_image_uri");
        
        initViews();
        setupListeners();
    }
    
    private void initViews() {
        btnBack = findViewById(R.id.btnBack);
        layoutPlaceholder = findViewById(R.id.layoutPlaceholder);
        layoutLoading = findViewById(R.id.layoutLoading);
        ivIdCardPreview = findViewById(R.id.ivIdCardPreview);
        btnNext = findViewById(R.id.btnNext);
    }
    
    private void setupListeners() {
        // 返回按钮
        btnBack.setOnClickListener(v -> finish());
        
        // 点击占位区域打开相机
        layoutPlaceholder.setOnClickListener(v -> openCamera());
        
        // 点击预览图重新上传
        ivIdCardPreview.setOnClickListener(v -> openCamera());
        
        // 下一步按钮
        btnNext.setOnClickListener(v -> {
            // The image is passed on only as URI strings, so PrepareActivity must be able to
            // reopen the same URIs.
            if (selectedImageUri != null) {
                // 传递正面和反面图片到准备页
                Intent intent = new Intent(this, PrepareActivity.class);
                intent.putExtra("front_image_uri", frontImageUriString);
                intent.putExtra("back_image_uri", selectedImageUri.toString());
                // If this screen was started for a result, FLAG_ACTIVITY_FORWARD_RESULT makes
                // PrepareActivity's result go to this screen's caller. That is why finishing
                // straight after the launch does not lose the result.
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(this, "请先拍照上传身份证反面", Toast.LENGTH_SHORT).show();
            }
        });
    }
    
    /**
     * Matched in onRequestPermissionsResult to tell this camera request apart from other
     * permission results.
     */
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 100;
    
    /**
     * 打开相机拍照
     */
    private void openCamera() {
        // 检查相机权限
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) 
                != PackageManager.PERMISSION_GRANTED) {
            // 请求权限
            ActivityCompat.requestPermissions(this, 
                    new String[]{android.Manifest.permission.CAMERA}, 
                    CAMERA_PERMISSION_REQUEST_CODE);
            // The camera is then launched from onRequestPermissionsResult, and only if the user
            // grants the permission.
            return;
        }
        
        // 权限已授予，启动相机
        launchCamera();
    }
    
    /**
     * 启动相机拍照
     */
    private void launchCamera() {
        try {
            // 使用身份证专业拍摄Activity
            Intent intent = new Intent(this, IdCardCameraActivity.class);
            // Tells the capture screen to set itself up for the back side of the card.
            intent.putExtra(IdCardCameraActivity.EXTRA_CARD_TYPE, IdCardCameraActivity.CARD_TYPE_BACK);
            
            // 启动拍摄Activity并等待结果
            cameraLauncher.launch(intent);
            
        } catch (Exception e) {
            // Covers launch failures such as the capture activity not being resolvable; the user
            // sees the message and stays on this screen.
            Toast.makeText(this, "拍照失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            // An empty grantResults array, which Android delivers when the request is interrupted,
            // is treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 权限授予，启动相机
                launchCamera();
            } else {
                Toast.makeText(this, "需要相机权限才能拍照", Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    /**
     * Reached only from the error dialog's re-pick button; the result goes through
     * imagePickerLauncher into the same recognition path.
     */
    private void openImagePicker() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickIntent.setType("image/*");
        
        imagePickerLauncher.launch(pickIntent);
    }
    
    /**
     * File.createTempFile appends a random part to the prefix, so two files created in the same
     * second under files/id_cards still get distinct names.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "ID_BACK_" + timeStamp;
        
        // 使用应用私有目录存储
        File storageDir = new File(getFilesDir(), "id_cards");
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }
    
    /**
     * Despite the name it only starts recognition; the preview is filled later, by
     * showRecognitionResult, after OCR succeeds. The catch sees only errors thrown while starting,
     * not those on the worker thread.
     */
    private void displayImage(Uri imageUri) {
        try {
            // 直接使用原图进行OCR
            recognizeIdCardDirect(imageUri);
            
        } catch (Exception e) {
            Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
    
    /**
     * 直接识别图片（带日志）
     */
    private void recognizeIdCardDirect(Uri imageUri) {
        // 显示加载动画
        runOnUiThread(() -> {
            // Loading is shown, both placeholder and preview are hidden and Next is disabled until
            // OCR succeeds, so an image that fails is never passed on.
            btnNext.setEnabled(false);
            layoutLoading.setVisibility(View.VISIBLE);
            layoutPlaceholder.setVisibility(View.GONE);
            ivIdCardPreview.setVisibility(View.GONE);
        });
        
        // 在后台线程执行OCR识别
        new Thread(() -> {
            try {
                android.util.Log.d(TAG, "开始加载Bitmap from URI: " + imageUri);
                // The full-resolution decode happens on the worker thread so large photos do not
                // block the UI.
                Bitmap originalBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                
                if (originalBitmap == null) {
                    android.util.Log.e(TAG, "加载Bitmap失败: bitmap为null");
                    runOnUiThread(() -> {
                        layoutLoading.setVisibility(View.GONE);
                        Toast.makeText(this, "无法加载图片", Toast.LENGTH_SHORT).show();
                    });
                    // Returning here leaves Next disabled, so an image that could not be decoded
                    // is never submitted.
                    return;
                }
                
                android.util.Log.d(TAG, "Bitmap加载成功，尺寸: " + originalBitmap.getWidth() + "x" + originalBitmap.getHeight());
                
                // 处理 EXIF 旋转（修复设备获取的照片方向）
                Bitmap rotatedBitmap = rotateImageIfRequired(originalBitmap, imageUri);
                // rotateImageIfRequired may recycle originalBitmap and return a new bitmap, so
                // only rotatedBitmap is used from here on.
                android.util.Log.d(TAG, "EXIF 旋转处理后，尺寸: " + rotatedBitmap.getWidth() + "x" + rotatedBitmap.getHeight());
                
                // 直接将旋转修正后的完整图片传递给OCR进行识别和自动裁剪
                recognizeIdCard(rotatedBitmap);
                
            } catch (Exception e) {
                android.util.Log.e(TAG, "识别准备失败", e);
                runOnUiThread(() -> {
                    layoutLoading.setVisibility(View.GONE);
                    Toast.makeText(this, "识别准备失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                });
            }
        }).start();
    }
    
    /**
     * 识别身份证反面
     */
    private void recognizeIdCard(Bitmap cardBitmap) {
        // A new helper is created for each recognition. The callback below may run off the UI
        // thread, so every UI change inside it goes through runOnUiThread.
        IdCardOCRHelper ocrHelper = new IdCardOCRHelper(this);
        
        // Each callback recycles the input bitmap once OCR is finished with it; the isRecycled
        // check prevents a second recycle. The overload without a cropped image passes null, which
        // keeps the current preview.
        ocrHelper.recognizeBack(cardBitmap, new IdCardOCRHelper.OCRCallback() {
            @Override
            public void onSuccess(IdCardInfo idCardInfo) {
                // 回收bitmap
                if (cardBitmap != null && !cardBitmap.isRecycled()) {
                    cardBitmap.recycle();
                }
                
                showRecognitionResult(idCardInfo, null);
            }
            
            @Override
            public void onSuccess(IdCardInfo idCardInfo, Bitmap croppedBitmap) {
                if (cardBitmap != null && !cardBitmap.isRecycled()) {
                    cardBitmap.recycle();
                }
                showRecognitionResult(idCardInfo, croppedBitmap);
            }
            
            @Override
            public void onError(String message) {
                if (cardBitmap != null && !cardBitmap.isRecycled()) {
                    cardBitmap.recycle();
                }
                android.util.Log.e(TAG, "OCR识别失败: " + message);
                // The placeholder is shown again so tapping it also retakes the photo. The dialog
                // cannot be cancelled, so the user has to pick one of its three buttons.
                runOnUiThread(() -> {
                    layoutLoading.setVisibility(View.GONE);
                    layoutPlaceholder.setVisibility(View.VISIBLE);
                    
                    new androidx.appcompat.app.AlertDialog.Builder(IdCardBackActivity.this)
                        .setTitle("需要重新拍摄")
                        .setMessage(message + "\n\n请重新上传清晰的身份证反面照片。")
                        .setCancelable(false)
                        .setPositiveButton("重新拍摄", (dialog, which) -> {
                            // openCamera checks the permission again, so a permission revoked in
                            // the meantime is requested again instead of failing.
                            openCamera();
                        })
                        .setNegativeButton("重新选择", (dialog, which) -> {
                            openImagePicker();
                        })
                        .setNeutralButton("取消", (dialog, which) -> {
                            dialog.dismiss();
                        })
                        .show();
                });
            }
        });
    }
    
    /**
     * 显示识别结果
     */
    private void showRecognitionResult(IdCardInfo idCardInfo, android.graphics.Bitmap croppedBitmap) {
        runOnUiThread(() -> {
            // The path is saved before Next is enabled. For a content URI the copy runs inside
            // this UI-thread block, so Next becomes usable only after the copy has finished or
            // failed.
            layoutLoading.setVisibility(View.GONE);
            
            // 显示裁剪后的图片
            if (croppedBitmap != null) {
                android.util.Log.i(TAG, "更新预览图为裁剪后的身份证");
                ivIdCardPreview.setImageBitmap(croppedBitmap);
                ivIdCardPreview.setVisibility(View.VISIBLE);
            }
            
            // 保存图片路径到VerificationDataCollector
            saveIdCardImagePath();
            
            // 启用下一步按钮
            btnNext.setEnabled(true);
            
            android.util.Log.i(TAG, "识别完成: " + idCardInfo.authority + ", " + idCardInfo.validDate);
        });
    }
    
    /**
     * 保存身份证反面图片路径到数据收集器
     */
    private void saveIdCardImagePath() {
        // photoUri takes priority over selectedImageUri. A file URI is used as a path directly;
        // any other URI, including one without a scheme, is copied into private storage first.
        try {
            String imagePath = null;
            String imageUriString = null;
            
            // 优先从相机拍照的photoUri获取
            if (photoUri != null) {
                String path = photoUri.getPath();
                // A path such as /files/id_cards/a.jpg is mapped to <filesDir>/id_cards/a.jpg by
                // dropping the leading /files; any other path is used as it is.
                if (path != null && path.startsWith("/files/")) {
                    imagePath = getFilesDir().getAbsolutePath() + path.substring("/files".length());
                } else {
                    imagePath = photoUri.getPath();
                }
                imageUriString = photoUri.toString();
                android.util.Log.d(TAG, "相机拍摄文件URI: " + photoUri);
                android.util.Log.d(TAG, "相机拍摄文件绝对路径: " + imagePath);
            }
            // 其次从相册选择的URI获取
            else if (selectedImageUri != null) {
                imageUriString = selectedImageUri.toString();
                android.util.Log.d(TAG, "相册选择URI: " + imageUriString);
                
                // 如果是file://协议，尝试获取文件路径
                if (selectedImageUri.getScheme() != null && selectedImageUri.getScheme().equals("file")) {
                    imagePath = selectedImageUri.getPath();
                } else {
                    // 对于content://协议的URI，需要复制到私有目录
                    imagePath = copyUriToPrivateFile(selectedImageUri, "back");
                }
            }
            
            // Nothing is saved when neither URI is set or the copy returned null; the flow still
            // continues, since this method only logs.
            if (imagePath != null) {
                // 保存到VerificationDataCollector
                VerificationDataCollector collector = new VerificationDataCollector(this);
                // Stored under the side key back together with the original URI string, so later
                // steps can use either the file or the URI.
                collector.saveIdCardImagePath("back", imagePath, imageUriString);
                
                android.util.Log.i(TAG, "身份证反面图片路径已保存: " + imagePath);
            } else {
                android.util.Log.w(TAG, "无法获取身份证反面图片路径");
            }
        } catch (Exception e) {
            // Failures are only logged; Next is still enabled afterwards by the caller.
            android.util.Log.e(TAG, "保存身份证图片路径失败", e);
        }
    }
    
    /**
     * 将content://协议的URI复制到应用私有目录
     */
    private String copyUriToPrivateFile(Uri sourceUri, String cardSide) {
        try {
            // 创建私有存储目录
            File privateDir = new File(getFilesDir(), "id_cards");
            if (!privateDir.exists()) {
                privateDir.mkdirs();
            }
            
            // 创建目标文件
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            // Yields ID_BACK_<yyyyMMdd_HHmmss>.jpg for cardSide back. A second copy in the same
            // second reuses the name and FileOutputStream overwrites the earlier file.
            String fileName = "ID_" + cardSide.toUpperCase() + "_" + timeStamp + ".jpg";
            File destFile = new File(privateDir, fileName);
            
            // 从URI读取内容并写入文件
            try (java.io.InputStream inputStream = getContentResolver().openInputStream(sourceUri);
                 java.io.FileOutputStream outputStream = new java.io.FileOutputStream(destFile)) {
                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at the end of the stream, which ends the loop, and
                // try-with-resources closes both streams even on failure. If openInputStream
                // returns null, the read throws and the catch returns null.
                while ((length = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, length);
                }
            }
            
            android.util.Log.i(TAG, "文件已复制到私有目录: " + destFile.getAbsolutePath());
            return destFile.getAbsolutePath();
            
        } catch (Exception e) {
            android.util.Log.e(TAG, "复制文件失败", e);
            return null;
        }
    }

    /**
     * 处理相机拍摄图片的EXIF旋转信息
     * 修复设备获取的照片因传感器方向导致的旋转问题
     * 
     * @param bitmap 原始Bitmap
     * @param imageUri 图片URI
     * @return 旋转后的Bitmap
     */
    private Bitmap rotateImageIfRequired(Bitmap bitmap, Uri imageUri) {
        // The decoded bitmap carries no EXIF data, so the orientation is read from a second stream
        // on the same URI. A missing tag defaults to NORMAL and gives no rotation.
        try {
            int orientation;
            // 使用 ContentResolver 打开输入流
            try (InputStream inputStream = getContentResolver().openInputStream(imageUri)) {
                if (inputStream == null) {
                    android.util.Log.w(TAG, "无法打开 InputStream 读取 EXIF");
                    return bitmap;
                }

                ExifInterface exif = new ExifInterface(inputStream);
                orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL
                );
            }

            int rotationDegrees = 0;
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotationDegrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotationDegrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotationDegrees = 270;
                    break;
                default:
                    // NORMAL, undefined and the mirrored or transposed orientations all return the
                    // input unchanged; only the three plain rotations are applied.
                    return bitmap;
            }

            android.util.Log.d(TAG, "EXIF 方向: " + orientation + ", 需要旋转: " + rotationDegrees + "度");

            Matrix matrix = new Matrix();
            matrix.postRotate(rotationDegrees);
            // A 90 or 270 degree matrix swaps the dimensions, e.g. 4000x3000 becomes 3000x4000;
            // the true flag turns on filtering for smoother resampling.
            Bitmap rotatedBitmap = Bitmap.createBitmap(
                bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true
            );

            // createBitmap can return the same object when no change is needed, so the input is
            // recycled only if a distinct bitmap came back. The caller therefore never gets a
            // recycled bitmap.
            if (rotatedBitmap != bitmap) {
                bitmap.recycle();
            }
            return rotatedBitmap;
        } catch (Exception e) {
            android.util.Log.e(TAG, "处理 EXIF 旋转失败", e);
            // On any failure the unrotated input is returned so recognition can still go ahead
            // with it.
            return bitmap;
        }
    }

}
