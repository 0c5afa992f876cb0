/*
 * Displays the outcome of identity verification, as either a success layout with time, match score
 * and a generated ID, or a failure layout with a reason. Intent extras are read into fields first.
 * The view model is then built from the application's repository and token manager, and only
 * afterwards are the layout inflated and views populated. Button handlers either return a result
 * to the caller or restart the flow at PrepareActivity. A successful, uploaded verification also
 * asks the view model to refresh notifications.
 */
package com.example.nftgallery.verification;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.example.nftgallery.NFTGalleryApp;
import com.example.nftgallery.R;
import com.example.nftgallery.viewmodel.MainViewModel;
import com.example.nftgallery.viewmodel.ViewModelFactory;
import com.google.android.material.button.MaterialButton;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 结果页
 * 显示认证成功或失败的结果
 */
public class ResultActivity extends AppCompatActivity {
    
    private static final String TAG = "ResultActivity";
    
    /**
     * These fields are set once from the Intent extras in onCreate, and the UI and the click
     * handlers read them later.
     */
    private boolean isSuccess;
    private long duration;
    private double faceScore;
    private String errorMessage;
    private boolean uploaded;
    private MainViewModel viewModel;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Log.d(TAG, "========== ResultActivity onCreate START ==========");
        
        try {
            // 获取传递的参数
            isSuccess = getIntent().getBooleanExtra("success", true);
            duration = getIntent().getLongExtra("duration", 0);
            faceScore = getIntent().getDoubleExtra("face_score", 0.0);
            errorMessage = getIntent().getStringExtra("error_message");
            uploaded = getIntent().getBooleanExtra("uploaded", false);
            Log.d(TAG, "Intent数据: success=" + isSuccess + ", duration=" + duration + ", faceScore=" + faceScore + ", uploaded=" + uploaded);
            
            // 初始化ViewModel
            Log.d(TAG, "开始初始化ViewModel");
            NFTGalleryApp app = (NFTGalleryApp) getApplication();
            // The cast requires the Application to be NFTGalleryApp, otherwise it throws
            // ClassCastException. That exception is then logged and rethrown by the catch below.
            ViewModelFactory factory = new ViewModelFactory(app.getApiRepository(), app.getTokenManager());
            viewModel = new ViewModelProvider(this, factory).get(MainViewModel.class);
            Log.d(TAG, "ViewModel初始化完成");
            
            // 设置沉浸式状态栏
            getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            Log.d(TAG, "状态栏设置完成");
            
            // Must run before setupUI, since every findViewById there depends on this layout.
            setContentView(R.layout.activity_result);
            Log.d(TAG, "布局加载完成");
            
            // 设置UI
            setupUI();
            Log.d(TAG, "UI设置完成");
            
            // 如果认证成功且已上传，创建实名认证成功通知
            if (isSuccess && uploaded) {
                // The refresh runs only when both flags are true. A success that was not uploaded
                // triggers no refresh.
                createVerificationSuccessNotification();
            }
            
            Log.d(TAG, "========== ResultActivity onCreate SUCCESS ==========");
        } catch (Exception e) {
            Log.e(TAG, "ResultActivity onCreate 发生异常", e);
            // The exception is rethrown after logging, so any failure still ends the activity's
            // creation.
            throw e; // 重新抛出异常，让Android处理
        }
    }
    
    /**
     * 设置UI
     */
    private void setupUI() {
        // 找到所有视图
        LinearLayout rootLayout = findViewById(R.id.layoutRoot);
        ImageView ivIcon = findViewById(R.id.ivResultIcon);
        TextView tvTitle = findViewById(R.id.tvResultTitle);
        TextView tvDesc = findViewById(R.id.tvResultDesc);
        CardView cardInfo = findViewById(R.id.cardInfo);
        CardView cardFailReason = findViewById(R.id.cardFailReason);
        MaterialButton btnPrimary = findViewById(R.id.btnPrimary);
        MaterialButton btnSecondary = findViewById(R.id.btnSecondary);
        TextView tvTime = findViewById(R.id.tvTime);
        TextView tvMatch = findViewById(R.id.tvMatch);
        TextView tvId = findViewById(R.id.tvId);
        
        // Every view property set here, such as visibility, colours and texts, is set in both
        // branches, so the layout XML defaults do not leak into either state.
        if (isSuccess) {
            // 成功状态
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.success_green));
            
            // 设置绿色渐变背景
            rootLayout.setBackgroundResource(R.drawable.gradient_green_blue);
            
            // 设置成功图标
            ivIcon.setImageResource(R.drawable.ic_check);
            ivIcon.setColorFilter(ContextCompat.getColor(this, R.color.success_green));
            
            // 设置文字
            tvTitle.setText(R.string.result_success_title);
            tvDesc.setText(R.string.result_success_desc);
            
            // 显示信息卡片，隐藏失败原因卡片
            cardInfo.setVisibility(View.VISIBLE);
            cardFailReason.setVisibility(View.GONE);
            
            // 设置信息数据
            tvTime.setText(String.format(Locale.getDefault(), "%.1f秒", duration / 1000.0));
            
            // 使用传入的人脸匹配分数
            if (faceScore > 0) {
                // The score is printed as given with a percent sign appended, so 87.456 shows
                // "87.46%". No rescaling happens, which means a score on a 0..1 scale would show
                // as under 1%. A score of 0 or below falls through to the fixed text.
                tvMatch.setText(String.format(Locale.getDefault(), "%.2f%%", faceScore));
            } else {
                // 如果没有分数，显示默认值
                tvMatch.setText("98.7%");
            }
            
            // 生成凭证ID
            String certId = "VF" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
                    .format(new Date());
            // The ID comes from the device's local time to the second, not from any extra. It is
            // regenerated whenever setupUI runs again, for example after the activity is
            // recreated.
            tvId.setText("#" + certId);
            
            // 设置按钮
            btnPrimary.setText(R.string.continue_btn);
            btnPrimary.setTextColor(ContextCompat.getColor(this, R.color.success_green));
            // The secondary button is hidden on success, so the only exit is the primary button,
            // or Back.
            btnSecondary.setVisibility(View.GONE);
            
        } else {
            // 失败状态
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.error_red));
            
            // 设置红色渐变背景
            rootLayout.setBackgroundResource(R.drawable.gradient_red_pink);
            
            // 设置失败图标
            ivIcon.setImageResource(R.drawable.ic_error);
            ivIcon.setColorFilter(ContextCompat.getColor(this, R.color.error_red));
            
            // 设置文字
            tvTitle.setText(R.string.result_failed_title);
            tvDesc.setText(R.string.result_failed_desc);
            
            // 隐藏信息卡片，显示失败原因卡片
            cardInfo.setVisibility(View.GONE);
            cardFailReason.setVisibility(View.VISIBLE);
            
            // 设置失败原因
            TextView tvFailReason = findViewById(R.id.tvFailReason);
            // A null or empty message falls back to a generic face-recognition failure text.
            if (errorMessage != null && !errorMessage.isEmpty()) {
                tvFailReason.setText(errorMessage);
            } else {
                tvFailReason.setText("人脸识别未通过，请重试");
            }
            
            // 设置按钮
            btnPrimary.setText(R.string.retry_btn);
            btnPrimary.setTextColor(ContextCompat.getColor(this, R.color.error_red));
            btnSecondary.setText(R.string.back_home);
            // Made visible explicitly because the success branch hides the same button.
            btnSecondary.setVisibility(View.VISIBLE);
        }
        
        // 设置按钮点击事件
        setupListeners(btnPrimary, btnSecondary);
    }
    
    /**
     * 设置点击事件
     */
    private void setupListeners(MaterialButton btnPrimary, MaterialButton btnSecondary) {
        // On success the result goes back through setResult. On retry no result is set, so a
        // caller waiting for one receives RESULT_CANCELED with no data.
        btnPrimary.setOnClickListener(v -> {
            if (isSuccess) {
                // 成功：返回成功结果给调用方
                Intent resultIntent = new Intent();
                resultIntent.putExtra("success", true);
                resultIntent.putExtra("face_score", faceScore);
                resultIntent.putExtra("duration", duration);
                // Echoes the same success, face_score and duration values this activity received,
                // as the caller's result.
                setResult(RESULT_OK, resultIntent);
                finish();
            } else {
                // 重试：返回准备页
                Intent intent = new Intent(this, PrepareActivity.class);
                // CLEAR_TOP removes activities above an existing PrepareActivity in the task. If
                // no instance exists, a new one is simply started.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
            // The fade applies after either branch, because both branches have already called
            // finish().
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        });
        
        btnSecondary.setOnClickListener(v -> {
            // 返回首页（取消操作）
            Intent resultIntent = new Intent();
            resultIntent.putExtra("success", false);
            resultIntent.putExtra("message", "用户取消");
            // Sets an explicit RESULT_CANCELED with a "success" false extra and a message, which
            // tells the caller the user backed out instead of retrying.
            setResult(RESULT_CANCELED, resultIntent);
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        });
    }
    
    /**
     * 创建实名认证成功通知
     */
    private void createVerificationSuccessNotification() {
        Log.d(TAG, "创建实名认证成功通知");
        
        // 使用ViewModel刷新通知列表
        viewModel.refreshNotifications();
        Log.d(TAG, "实名认证成功通知已触发，通知中心将显示新消息");
    }
}
