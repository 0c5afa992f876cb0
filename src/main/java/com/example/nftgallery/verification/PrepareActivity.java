/*
 * Shows the pre-verification guide screen and gates entry to VerificationActivity behind the
 * CAMERA runtime permission. Tapping Ready either starts verification at once or requests the
 * permission. The request's outcome arrives asynchronously in onRequestPermissionsResult, which
 * starts verification on a grant and otherwise only shows a toast. The activity finishes itself
 * when verification starts and forwards its result slot to VerificationActivity. It is therefore
 * not left in the back stack.
 */
package com.example.nftgallery.verification;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.nftgallery.R;
import com.google.android.material.button.MaterialButton;

/**
 * 认证准备页
 * 用户在进入认证流程前的引导页面
 */
public class PrepareActivity extends AppCompatActivity {
    
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 100;
    /**
     * Mirrors the latest permission check or request outcome. It is rewritten on every
     * checkCameraPermission call.
     */
    private boolean permissionGranted = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // 设置沉浸式状态栏（浅色模式）
        Window window = getWindow();
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The status bar colour is only drawn by the window because
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added first.
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        
        // 设置状态栏图标为深色
        View decorView = window.getDecorView();
        // This replaces all system UI visibility flags with the light-status-bar flag, which gives
        // dark icons on the white bar.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        
        setContentView(R.layout.activity_prepare);
        
        // 返回按钮
        ImageView btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(v -> {
            finish();
            // The fade must be applied right after finish() so that it affects this exit
            // transition.
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        });
        
        // 准备就绪按钮
        MaterialButton btnReady = findViewById(R.id.btnReady);
        // The permission is re-checked on every tap, because it may have been granted or revoked
        // while the screen was open.
        btnReady.setOnClickListener(v -> {
            // 检查相机权限
            if (checkCameraPermission()) {
                // 已有权限，跳转到VerificationActivity
                startVerification();
            } else {
                // 请求权限
                requestCameraPermission();
            }
        });
        
        // 检查权限状态
        checkCameraPermission();
    }
    
    /**
     * 检查相机权限
     */
    private boolean checkCameraPermission() {
        permissionGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) 
                == PackageManager.PERMISSION_GRANTED;
        return permissionGranted;
    }
    
    /**
     * 请求相机权限
     */
    private void requestCameraPermission() {
        // Returns true only when the user has denied the permission before without blocking
        // further prompts. The toast is then shown alongside the system dialog, not instead of it.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            // 用户之前拒绝过，显示提示
            Toast.makeText(this, "需要相机权限来进行人脸认证", Toast.LENGTH_LONG).show();
        }
        
        // The request is asynchronous. Its outcome is delivered to onRequestPermissionsResult with
        // request code 100, which that method filters on.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.CAMERA},
                CAMERA_PERMISSION_REQUEST_CODE);
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, 
                                          @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            // grantResults is empty when the request is interrupted. The length check makes that
            // case count as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                permissionGranted = true;
                Toast.makeText(this, "相机权限已授予", Toast.LENGTH_SHORT).show();
                // 权限授予后，跳转到VerificationActivity
                startVerification();
            } else {
                permissionGranted = false;
                Toast.makeText(this, "需要相机权限才能进行认证", Toast.LENGTH_LONG).show();
            }
        }
    }
    
    /**
     * 开始认证流程 - 跳转到VerificationActivity
     */
    private void startVerification() {
        Intent intent = new Intent(this, VerificationActivity.class);
        // With FORWARD_RESULT, whatever VerificationActivity returns goes to the activity that
        // started this screen for a result. This screen finishes immediately afterwards.
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        // finish() must come before overridePendingTransition so that the fade applies to this
        // transition.
        finish(); // 关闭准备页，不保留在返回栈中
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
