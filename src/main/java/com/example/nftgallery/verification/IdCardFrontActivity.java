/*
 * Captures the front of an ID card, recognizes it and hands the image to IdCardBackActivity. Taps
 * open IdCardCameraActivity once camera permission is held. Its result, or a gallery pick offered
 * by the retake dialog, sets selectedImageUri and calls recognizeIdCard, which decodes and
 * EXIF-rotates the image off the main thread and passes it to IdCardOCRHelper. A valid result
 * shows the preview, records a file path through VerificationDataCollector and enables Next; an
 * invalid result or any failure opens the retake dialog. Next forwards the URI string as
 * front_image_uri and finishes this screen.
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
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.nftgallery.databinding.ActivityIdCardFrontBinding;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 身份证正面上传和识别Activity
 */
public class IdCardFrontActivity extends AppCompatActivity {

    private static final String TAG = "IdCardFrontActivity";
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 100;

    private ActivityIdCardFrontBinding binding;

    /**
     * The image being recognized or shown in the preview, from either the camera or the picker;
     * Next forwards it and saveIdCardImagePath reads it.
     */
    private Uri selectedImageUri;
    /**
     * Cleared on gallery picks, so saveIdCardImagePath applies its /files/ path mapping only to
     * camera results.
     */
    private Uri photoUri;  // 相机拍摄的图片URI

    // 图片选择器
    private final ActivityResultLauncher<Intent> imagePickerLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // Acts only on an OK result that carries a data URI; a cancelled pick leaves both
                // stored URIs unchanged.
                if (result.getResultCode() == RESULT_OK && result.getData() != null && result.getData().getData() != null) {
                    photoUri = null;
                    selectedImageUri = result.getData().getData();
                    recognizeIdCard(selectedImageUri);
                }
            }
    );

    // 相机拍照
    private final ActivityResultLauncher<Intent> cameraLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                    // The camera screen reports the saved image through the data URI of the result
                    // Intent.
                    Uri savedImageUri = result.getData().getData();
                    if (savedImageUri != null) {
                        photoUri = savedImageUri;
                        selectedImageUri = savedImageUri;
                        recognizeIdCard(savedImageUri);
                    } else {
                        Toast.makeText(this, "拍照失败：图片保存异常", Toast.LENGTH_SHORT).show();
                    }
                }
            }
    );

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityIdCardFrontBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.btnClose.setOnClickListener(v -> finish());
        // Tapping the placeholder or the preview both start a new capture.
        binding.layoutPlaceholder.setOnClickListener(v -> openCamera());
        binding.ivIdCardPreview.setOnClickListener(v -> openCamera());
        binding.btnNext.setOnClickListener(v -> {
            if (selectedImageUri != null) {
                // 传递正面图片到反面页
                Intent intent = new Intent(this, IdCardBackActivity.class);
                intent.putExtra("front_image_uri", selectedImageUri.toString());
                // FORWARD_RESULT passes IdCardBackActivity's eventual result to whoever started
                // this activity, which finishes right away.
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(this, "请先拍照上传身份证正面", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 打开相机拍照
     */
    private void openCamera() {
        // When the permission is missing, the method returns after the request, and the launch
        // continues from onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.CAMERA},
                    CAMERA_PERMISSION_REQUEST_CODE);
            return;
        }
        launchCamera();
    }

    private void launchCamera() {
        Intent intent = new Intent(this, IdCardCameraActivity.class);
        intent.putExtra(IdCardCameraActivity.EXTRA_CARD_TYPE, IdCardCameraActivity.CARD_TYPE_FRONT);
        cameraLauncher.launch(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchCamera();
            } else {
                Toast.makeText(this, "需要相机权限才能拍照", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void openImagePicker() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickIntent.setType("image/*");
        imagePickerLauncher.launch(pickIntent);
    }

    /**
     * 加载图片并识别身份证正面
     */
    private void recognizeIdCard(Uri imageUri) {
        binding.tvLoadingText.setText("正在识别身份证...");
        binding.layoutLoading.setVisibility(View.VISIBLE);
        binding.layoutPlaceholder.setVisibility(View.GONE);
        binding.ivIdCardPreview.setVisibility(View.GONE);
        // Next stays disabled while recognition runs, so a URI that is still being checked cannot
        // be forwarded.
        binding.btnNext.setEnabled(false);

        // Decoding, rotation and OCR run on a plain background thread; every later UI change goes
        // through runOnUiThread in showRecognitionResult or showRetakeDialog.
        new Thread(() -> {
            try {
                Bitmap bitmap = rotateImageIfRequired(
                        MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri), imageUri);
                // The two-argument onSuccess previews the helper's cropped bitmap; the
                // one-argument overload previews the rotated original.
                new IdCardOCRHelper(this).recognizeFront(bitmap, new IdCardOCRHelper.OCRCallback() {
                    @Override
                    public void onSuccess(IdCardInfo info, Bitmap croppedBitmap) {
                        showRecognitionResult(info, croppedBitmap);
                    }

                    @Override
                    public void onSuccess(IdCardInfo info) {
                        showRecognitionResult(info, bitmap);
                    }

                    @Override
                    public void onError(String message) {
                        showRetakeDialog(message);
                    }
                });
            } catch (Exception e) {
                Log.e(TAG, "识别准备失败", e);
                showRetakeDialog("图片加载失败");
            }
        }).start();
    }

    private void showRecognitionResult(IdCardInfo info, Bitmap preview) {
        // Runs on whatever thread delivered the callback; an invalid result goes to
        // showRetakeDialog, which switches to the UI thread itself.
        if (!info.isValid()) {
            showRetakeDialog("未能识别姓名或身份证号");
            return;
        }
        runOnUiThread(() -> {
            binding.layoutLoading.setVisibility(View.GONE);
            binding.ivIdCardPreview.setImageBitmap(preview);
            binding.ivIdCardPreview.setVisibility(View.VISIBLE);
            // The path is stored on the UI thread before Next is enabled; if no path can be found
            // or copied, that is only logged and Next is enabled anyway.
            saveIdCardImagePath();
            binding.btnNext.setEnabled(true);
            Log.i(TAG, "识别完成: " + info.name);
        });
    }

    private void showRetakeDialog(String message) {
        runOnUiThread(() -> {
            binding.layoutLoading.setVisibility(View.GONE);
            // The preview was hidden when recognition began, so the placeholder returns as the tap
            // target; the non-cancelable dialog forces a choice, and Cancel just leaves that
            // placeholder.
            binding.layoutPlaceholder.setVisibility(View.VISIBLE);
            new AlertDialog.Builder(this)
                    .setTitle("需要重新拍摄")
                    .setMessage(message + "\n\n请重新上传清晰的身份证正面照片。")
                    .setCancelable(false)
                    .setPositiveButton("重新拍摄", (dialog, which) -> openCamera())
                    .setNegativeButton("重新选择", (dialog, which) -> openImagePicker())
                    .setNeutralButton("取消", (dialog, which) -> dialog.dismiss())
                    .show();
        });
    }

    /**
     * 保存身份证正面图片路径到数据收集器
     */
    private void saveIdCardImagePath() {
        String imagePath = null;
        String path = photoUri != null ? photoUri.getPath() : null;
        // 相机拍摄的图片在私有目录中（FileProvider 的 "/files/" 映射到 getFilesDir()）
        if (path != null && path.startsWith("/files/")) {
            // Example: the path /files/id_cards/a.jpg keeps /id_cards/a.jpg and becomes filesDir
            // plus /id_cards/a.jpg.
            imagePath = getFilesDir().getAbsolutePath() + path.substring("/files".length());
        } else if ("file".equals(selectedImageUri.getScheme())) {
            imagePath = selectedImageUri.getPath();
        } else {
            // Content URIs from the picker, and camera URIs outside /files/, are copied into
            // private storage to get a real file path.
            imagePath = copyUriToPrivateFile(selectedImageUri);
        }
        if (imagePath != null) {
            // Stores the side key front with both the file path and the original URI string.
            new VerificationDataCollector(this).saveIdCardImagePath("front", imagePath, selectedImageUri.toString());
        } else {
            Log.w(TAG, "无法获取身份证正面图片路径");
        }
    }

    /**
     * 将content://协议的URI复制到应用私有目录
     */
    private String copyUriToPrivateFile(Uri sourceUri) {
        File privateDir = new File(getFilesDir(), "id_cards");
        privateDir.mkdirs();
        // Names have one-second resolution, so a copy made within the same second reuses the name
        // and overwrites the earlier file.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File destFile = new File(privateDir, "ID_FRONT_" + timeStamp + ".jpg");
        // Try-with-resources closes both streams; if openInputStream returns null, read throws,
        // and the catch turns that into a null return.
        try (InputStream in = getContentResolver().openInputStream(sourceUri);
             FileOutputStream out = new FileOutputStream(destFile)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            return destFile.getAbsolutePath();
        } catch (Exception e) {
            Log.e(TAG, "复制文件失败", e);
            return null;
        }
    }

    /**
     * 处理相机拍摄图片的EXIF旋转信息
     */
    private Bitmap rotateImageIfRequired(Bitmap bitmap, Uri imageUri) {
        // The stream is opened again because the decoded bitmap carries no EXIF data.
        try (InputStream in = getContentResolver().openInputStream(imageUri)) {
            int orientation = new ExifInterface(in).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Example: ORIENTATION_ROTATE_90 gives 90. A missing tag defaults to NORMAL, and
            // NORMAL or any mirrored orientation gives 0.
            int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            if (degrees == 0) return bitmap;
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            // Rotating by 90 or 270 swaps the dimensions, so 4000×3000 becomes 3000×4000; filter
            // true smooths the result.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (Exception e) {
            Log.e(TAG, "处理 EXIF 旋转失败", e);
            return bitmap;
        }
    }
}
