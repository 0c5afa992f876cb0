/*
 * Lets the user photograph one side of an ID card with the back camera and returns the saved JPEG
 * to the caller as a content URI. onCreate reads which side is wanted and labels the screen, then
 * checks the camera permission. The camera starts either at once or from the permission callback
 * once permission is granted. startCamera waits asynchronously for the camera provider, then binds
 * a preview and a still-capture use case to this activity's lifecycle, which sets imageCapture.
 * Until then the capture button does nothing; a capture writes a file under files/id_cards and
 * finishes with RESULT_OK, while a permission or camera-setup failure finishes without setting a
 * result.
 */
package com.example.nftgallery.verification;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.example.nftgallery.R;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

/**
 * 身份证拍摄页面
 * 自定义相机界面，带身份证对准框
 */
public class IdCardCameraActivity extends AppCompatActivity {
    private static final String TAG = "IdCardCameraActivity";
    /**
     * Request code matched in onRequestPermissionsResult to recognise the answer to this
     * activity's own camera request.
     */
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 100;
    
    // 拍摄类型
    public static final String EXTRA_CARD_TYPE = "card_type";
    /**
     * Values of the EXTRA_CARD_TYPE extra; only "front" is tested for, so any other value,
     * including "back", gets the reverse-side texts, and the value also goes into the saved file's
     * name.
     */
    public static final String CARD_TYPE_FRONT = "front";
    public static final String CARD_TYPE_BACK = "back";
    
    private PreviewView previewView;
    private IdCardGuideOverlayView guideOverlay;
    private ImageButton btnCapture;
    private ImageButton btnClose;
    private TextView tvTitle;
    private TextView tvHint;
    
    /**
     * Null until bindCameraUseCases runs; the capture button and capturePhoto both check it, so
     * taps before the camera is bound are ignored.
     */
    private ImageCapture imageCapture;
    private Camera camera;
    private String cardType = CARD_TYPE_FRONT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_id_card_camera);
        
        // 获取拍摄类型
        cardType = getIntent().getStringExtra(EXTRA_CARD_TYPE);
        // A missing extra falls back to the front side, which keeps cardType non-null for the
        // label choice and the file name.
        if (cardType == null) {
            cardType = CARD_TYPE_FRONT;
        }
        
        initViews();
        setupListeners();
        // Must run after initViews and setupListeners, because an already-granted permission
        // starts the camera at once and binding uses previewView.
        checkCameraPermission();
    }

    private void initViews() {
        previewView = findViewById(R.id.previewView);
        guideOverlay = findViewById(R.id.guideOverlay);
        btnCapture = findViewById(R.id.btnCapture);
        btnClose = findViewById(R.id.btnClose);
        tvTitle = findViewById(R.id.tvTitle);
        tvHint = findViewById(R.id.tvHint);
        
        // 根据类型设置标题和提示
        if (CARD_TYPE_FRONT.equals(cardType)) {
            tvTitle.setText("拍摄身份证正面");
            tvHint.setText("请将身份证人像面对准框内");
        } else {
            tvTitle.setText("拍摄身份证反面");
            tvHint.setText("请将身份证国徽面对准框内");
        }
    }

    private void setupListeners() {
        btnClose.setOnClickListener(v -> finish());
        
        btnCapture.setOnClickListener(v -> {
            if (imageCapture != null) {
                capturePhoto();
            }
        });
    }

    private void checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) 
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    CAMERA_PERMISSION_REQUEST_CODE);
        } else {
            startCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, 
                                           @NonNull String[] permissions, 
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            // An empty grantResults array, as when the request is interrupted, counts as a denial,
            // so the activity closes rather than staying open with no camera.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCamera();
            } else {
                Toast.makeText(this, "需要相机权限才能拍照", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    private void startCamera() {
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture = 
                ProcessCameraProvider.getInstance(this);

        // The provider future completes asynchronously; the listener runs on the main thread
        // through the main executor, which lets it show a Toast and touch views while binding.
        cameraProviderFuture.addListener(() -> {
            try {
                ProcessCameraProvider cameraProvider = cameraProviderFuture.get();
                bindCameraUseCases(cameraProvider);
            } catch (ExecutionException | InterruptedException e) {
                Log.e(TAG, "相机初始化失败", e);
                Toast.makeText(this, "相机初始化失败", Toast.LENGTH_SHORT).show();
                finish();
            }
        }, ContextCompat.getMainExecutor(this));
    }

    /**
     * Binds a preview rendered into previewView and a quality-first still capture to this
     * activity's lifecycle, so CameraX opens and closes the back camera as the activity starts and
     * stops; any binding failure closes the activity.
     */
    private void bindCameraUseCases(ProcessCameraProvider cameraProvider) {
        // 预览用例
        Preview preview = new Preview.Builder().build();
        preview.setSurfaceProvider(previewView.getSurfaceProvider());

        // 拍照用例
        imageCapture = new ImageCapture.Builder()
                .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
                .build();

        // 选择后置相机
        CameraSelector cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA;

        // Unbinding first makes a repeated bind replace the use cases already bound on this
        // provider instead of adding to them.
        try {
            // 解绑所有用例
            cameraProvider.unbindAll();
            
            // 绑定用例到生命周期
            camera = cameraProvider.bindToLifecycle(
                    this, cameraSelector, preview, imageCapture);
            
            Log.d(TAG, "相机绑定成功");
        } catch (Exception e) {
            Log.e(TAG, "相机绑定失败", e);
            Toast.makeText(this, "相机启动失败", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * The button stays disabled for one capture and is re-enabled only when file creation or the
     * capture fails, since success finishes the activity.
     */
    private void capturePhoto() {
        if (imageCapture == null) return;

        // 禁用拍照按钮，防止重复点击
        btnCapture.setEnabled(false);

        // 创建输出文件
        File photoFile = createImageFile();
        if (photoFile == null) {
            Toast.makeText(this, "无法创建图片文件", Toast.LENGTH_SHORT).show();
            btnCapture.setEnabled(true);
            return;
        }

        // 设置输出选项
        ImageCapture.OutputFileOptions outputFileOptions = new ImageCapture.OutputFileOptions.Builder(photoFile).build();

        // 拍照
        imageCapture.takePicture(
                outputFileOptions,
                ContextCompat.getMainExecutor(this),
                new ImageCapture.OnImageSavedCallback() {
                    // Runs on the main thread because takePicture was given the main executor, so
                    // the view and activity calls here need no thread switch.
                    @Override
                    public void onImageSaved(@NonNull ImageCapture.OutputFileResults outputFileResults) {
                        // getUriForFile below needs a FileProvider registered under the package
                        // name plus ".fileprovider" whose paths cover files/id_cards; otherwise it
                        // throws.
                        Log.d(TAG, "照片保存成功: " + photoFile.getAbsolutePath());
                        
                        // 获取 FileProvider URI
                        Uri photoUri = FileProvider.getUriForFile(
                                IdCardCameraActivity.this,
                                getPackageName() + ".fileprovider",
                                photoFile);
                        
                        Log.d(TAG, "返回 URI: " + photoUri.toString());
                        
                        // 返回结果
                        Intent result = new Intent();
                        result.setData(photoUri);
                        // The read grant lets the activity that receives this result open the
                        // content URI even though the file sits in this app's private storage.
                        result.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        setResult(Activity.RESULT_OK, result);
                        finish();
                    }

                    @Override
                    public void onError(@NonNull ImageCaptureException exception) {
                        Log.e(TAG, "拍照失败", exception);
                        Toast.makeText(IdCardCameraActivity.this, 
                                "拍照失败: " + exception.getMessage(), Toast.LENGTH_SHORT).show();
                        // The activity stays open after a capture error, and re-enabling the
                        // button lets the user retry.
                        btnCapture.setEnabled(true);
                    }
                }
        );
    }

    /**
     * Only builds the path files/id_cards/ID_CARD_<cardType>_<yyyyMMdd_HHmmss>.jpg, creating the
     * directory if needed; takePicture writes the file later, and null is returned if anything
     * here throws.
     */
    private File createImageFile() {
        try {
            // 创建文件名
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            String imageFileName = "ID_CARD_" + cardType + "_" + timeStamp;
            
            // 使用应用私有目录
            File storageDir = new File(getFilesDir(), "id_cards");
            
            // 确保目录存在
            if (!storageDir.exists()) {
                storageDir.mkdirs();
            }
            
            File imageFile = new File(storageDir, imageFileName + ".jpg");
            Log.d(TAG, "创建图片文件: " + imageFile.getAbsolutePath());
            return imageFile;
        } catch (Exception e) {
            Log.e(TAG, "创建图片文件失败", e);
            return null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only drops the reference; the camera use cases are bound to this activity's lifecycle,
        // so CameraX unbinds them when it is destroyed.
        if (camera != null) {
            camera = null;
        }
    }
}
