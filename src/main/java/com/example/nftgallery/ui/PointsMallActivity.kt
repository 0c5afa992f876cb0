/*
 * Acts only as a forwarding screen: onCreate starts MallActivity and immediately finishes itself,
 * so pressing Back from the mall skips this screen.
 */
package com.example.nftgallery.ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.example.nftgallery.NFTGalleryApp
import com.example.nftgallery.adapter.NFTGridAdapter
import com.example.nftgallery.databinding.ActivityPointsMallBinding
import com.example.nftgallery.viewmodel.MainViewModel
import com.example.nftgallery.viewmodel.ViewModelFactory

/**
 * 积分商城Activity（PointsMallActivity）
 *
 * 启动后直接跳转到 MallActivity 并关闭自身。
 */
class PointsMallActivity : AppCompatActivity() {

    private var binding: ActivityPointsMallBinding? = null

    private var gridAdapter: NFTGridAdapter? = null

    private val app by lazy { application as NFTGalleryApp }
    private val viewModel: MainViewModel by viewModels {
        ViewModelFactory(app.apiRepository, app.tokenManager)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 重定向到商城 Activity
        // Redirect to MallActivity
        val intent = Intent(this, MallActivity::class.java)
        // No layout is inflated before the hand-off, so this Activity never draws any content of
        // its own.
        startActivity(intent)
        finish()
    }
}
