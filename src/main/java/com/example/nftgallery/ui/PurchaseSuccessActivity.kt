/*
 * Shows a purchase confirmation built only from intent extras: title, image URL, unit price,
 * quantity and remaining points. The image loads through Coil with a grey placeholder. After a 100
 * ms delay on the main looper, the image's parent view gets a bounce-in animation. Both buttons
 * reopen MainActivity with a "navigate_to" extra and FLAG_ACTIVITY_CLEAR_TOP, then finish this
 * screen.
 */
package com.example.nftgallery.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import coil.load

import com.example.nftgallery.MainActivity
import com.example.nftgallery.R
import com.example.nftgallery.databinding.ActivityPurchaseSuccessBinding
import com.example.nftgallery.utils.AnimationUtils

class PurchaseSuccessActivity : AppCompatActivity() {
    
    private lateinit var binding: ActivityPurchaseSuccessBinding
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPurchaseSuccessBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        // Get purchase info from intent
        val nftTitle = intent.getStringExtra("nft_title") ?: ""
        val nftImage = intent.getStringExtra("nft_image") ?: ""
        // Missing extras fall back to defaults: an empty title and image, price 0, quantity 1 and
        // remaining 0. The screen still renders without them.
        val pricePoints = intent.getIntExtra("nft_price", 0)
        val quantity = intent.getIntExtra("nft_quantity", 1)
        val remainingPoints = intent.getIntExtra("remaining_points", 0)
        
        // Setup UI
        binding.tvNFTTitle.text = nftTitle
        // A price of 50 shows as "50 积分", and a quantity of 2 shows as "x2". The price is shown as
        // passed in and is not multiplied by the quantity here.
        binding.tvPrice.text = "$pricePoints 积分"
        binding.tvQuantity.text = "x$quantity"
        binding.tvRemainingPoints.text = "$remainingPoints 积分"
        
        // Load NFT image
        binding.ivNFT.load(nftImage) {
            // The placeholder colour shows until Coil finishes loading the URL.
            placeholder(R.color.gray_200)
        }
        
        // Animate the container of the NFT image
        Handler(Looper.getMainLooper()).postDelayed({
            (findViewById<View>(R.id.ivNFT)?.parent as? View)?.let { view ->
                AnimationUtils.bounceIn(view)
            }
        }, 100)
        
        setupClickListeners()
    }
    
    private fun setupClickListeners() {
        // View Collection Button
        binding.btnViewCollection.setOnClickListener {
            val intent = Intent(this, MainActivity::class.java)
            intent.putExtra("navigate_to", "collection")
            // CLEAR_TOP removes any activities stacked above an existing MainActivity in the task.
            // The finish() call then also drops this screen, so pressing back does not return to
            // the confirmation.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
            finish()
        }
        
        // Continue Exploring Button
        binding.btnContinueExplore.setOnClickListener {
            val intent = Intent(this, MainActivity::class.java)
            // This matches the collection button except for the "explore" destination value that
            // MainActivity reads.
            intent.putExtra("navigate_to", "explore")
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
            finish()
        }
    }
}
