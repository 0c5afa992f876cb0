/*
 * Shows the identity verification layout through view binding. The only behaviour wired up is the
 * back button, which finishes the activity and returns to the previous screen.
 */
package com.example.nftgallery.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.example.nftgallery.databinding.ActivityIdentityVerificationBinding

class IdentityVerificationActivity : AppCompatActivity() {
    private lateinit var binding: ActivityIdentityVerificationBinding
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityIdentityVerificationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        // 初始化UI组件
        binding.btnBack.setOnClickListener { finish() }
    }
}
