/*
 * Shows one NFT chosen by the "nft_id" String extra. It takes the NFT from the view model's list
 * when that list already has the id, and otherwise asks the view model for it and draws it when
 * the detail LiveData emits. displayNFTDetails fills the views and sets the favorite, purchase and
 * creator click handlers for the NFT on screen. Buying runs from the purchase button through a
 * live stock query, a quantity bottom sheet and a view-model purchase call; on success it passes
 * the server's results to the success screen and closes this one. Both the dialog and the purchase
 * step read the user's points from the view model's current user, which is refreshed at start.
 */
package com.example.nftgallery.ui

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import coil.load
import com.example.nftgallery.NFTGalleryApp
import com.example.nftgallery.R
import com.example.nftgallery.databinding.ActivityNftDetailBinding
import com.example.nftgallery.databinding.DialogPurchaseConfirmBinding
import com.example.nftgallery.model.NFT
import com.example.nftgallery.utils.HapticFeedback
import com.example.nftgallery.utils.SnackbarUtil
import com.example.nftgallery.viewmodel.MainViewModel
import com.example.nftgallery.viewmodel.ViewModelFactory
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class NFTDetailActivity : AppCompatActivity() {

    private lateinit var binding: ActivityNftDetailBinding
    /**
     * The cast only holds while the application class is NFTGalleryApp. Because it is lazy, it is
     * resolved on first use, after the activity is attached.
     */
    private val app by lazy { application as NFTGalleryApp }
    /**
     * The factory supplies the app's repository and token manager, and viewModels keeps one
     * instance for this activity across configuration changes.
     */
    private val viewModel: MainViewModel by viewModels {
        ViewModelFactory(app.apiRepository, app.tokenManager)
    }

    /**
     * Set every time details are drawn and every time the favorite flag is toggled.
     */
    private var currentNFT: NFT? = null  // 保存当前NFT

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNftDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 从 Intent 获取 NFT ID
        val nftId = intent.getStringExtra("nft_id")

        // A missing extra ends the screen before the view model is touched, so every later step
        // can treat the id as non-null.
        if (nftId == null) {
            Toast.makeText(this, "NFT ID无效", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        Log.d("NFTDetailActivity", "接收到NFT ID: $nftId")

        // 刷新用户数据，确保积分是最新的
        viewModel.refreshUser()

        // 首先尝试从 MainViewModel 的列表中查找
        val existingNFT = viewModel.nftList.value?.find { it.id == nftId }

        if (existingNFT != null) {
            Log.d("NFTDetailActivity", "从列表中找到NFT: ${existingNFT.title}")
            displayNFTDetails(existingNFT)
        } else {
            // 如果列表中没有，从API加载
            Log.d("NFTDetailActivity", "列表中未找到，尝试通过API获取")
            // Only reached when the id is not in the cached list. An id that is not a number is
            // looked up as 0, which the server does not know, so the error closes the screen.
            loadNFTDetail(nftId.toIntOrNull() ?: 0)
        }

        // 返回按钮
        binding.btnBack.setOnClickListener {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
            finish()
        }

        // 底部按钮淡入
        binding.bottomButtonContainer.alpha = 0f
        // The buttons start fully transparent and fade in over 400 ms, whether or not the NFT has
        // loaded yet.
        binding.bottomButtonContainer.animate()
            .alpha(1f)
            .setDuration(400)
            .start()

        // Observers are registered after a possible getNFTDetail request. A value posted in
        // between is still delivered, because an observer gets the latest value once it becomes
        // active.
        observeViewModel()
    }

    // 通过API加载NFT详情
    private fun loadNFTDetail(nftId: Int) {
        Log.d("NFTDetailActivity", "开始加载NFT详情: $nftId")
        viewModel.getNFTDetail(nftId)
    }

    // 显示NFT详情
    private fun displayNFTDetails(nft: NFT) {
        // This can run more than once, from the list lookup and from each detail emission. Click
        // handlers are replaced each time, not stacked.
        currentNFT = nft  // 保存NFT

        // NFT插图
        binding.ivNFT.load(nft.image) {
            placeholder(R.color.gray_200)
        }

        // 标题和创作者
        binding.tvTitle.text = nft.title
        binding.tvCreator.text = nft.creator

        // 价格
        binding.tvPrice.text = "${nft.price}"

        // 编号
        binding.tvEdition.text = nft.edition
        // The edition is shown twice, plain and with a "#" prefix, so "12" becomes "#12".
        binding.tvEditionBadge.text = "#${nft.edition}"

        // 稀有度
        setupRarityDisplay(nft.rarity)

        // 浏览量
        binding.tvViews.text = if (nft.views >= 1000) {
            // Counts of 1000 and up are shown in thousands with one decimal, so 1234 becomes
            // "1.2k" while 999 stays "999". The default locale sets the decimal mark.
            String.format("%.1fk", nft.views / 1000.0)
        } else {
            nft.views.toString()
        }

        // 库存信息
        setupStockDisplay(nft.stock, nft.purchaseCount)

        // 描述
        binding.tvDescription.text = nft.description

        // 更新收藏按钮状态
        updateFavoriteButton(nft.isCollected)

        // 收藏点击
        binding.btnFavorite.setOnClickListener {
            HapticFeedback.performLightHaptic(it)
            toggleFavorite(nft)
        }

        // 购买按钮
        binding.btnPurchase.setOnClickListener {
            HapticFeedback.performLightHaptic(it)
            Log.d("NFTDetailActivity", "🛒 用户点击购买按钮 - NFT ID: ${nft.id}")
            showPurchaseConfirmDialog(nft)
        }

        // 创作者点击
        binding.tvCreator.setOnClickListener {
            HapticFeedback.performLightHaptic(it)
            Toast.makeText(this, "创作者主页功能开发中", Toast.LENGTH_SHORT).show()
        }
    }

    // 稀有度显示配置
    private fun setupRarityDisplay(rarity: String) {
        // Any unknown rarity string gets the same label and gray as "common". The chosen color
        // tints both the text and the badge.
        val (name, colorRes) = when (rarity) {
            "legendary" -> "传说" to R.color.warning
            "epic" -> "史诗" to R.color.purple_primary
            "rare" -> "稀有" to R.color.primary
            "common" -> "普通" to R.color.gray_400
            else -> "普通" to R.color.gray_400  // 默认显示普通
        }

        binding.tvRarity.text = name
        binding.tvRarity.setTextColor(resources.getColor(colorRes, null))
        binding.vRarityBadge.backgroundTintList = ColorStateList.valueOf(resources.getColor(colorRes, null))

        // 隐藏稀有度评分，避免显示数字
        binding.tvRarityScore.visibility = View.GONE
    }

    // 库存显示配置
    private fun setupStockDisplay(stock: Int, sold: Int) {
        // Here a stock of 0 means no limit, so no percentage is worked out for it.
        if (stock == 0) {
            // 无限制库存 (stock = 0 表示无限制)
            binding.tvStock.text = "无限制"
            binding.tvStockStatus.text = "无限供应"
            binding.tvStockStatus.setTextColor(resources.getColor(R.color.primary, null))
            binding.vStockIndicator.backgroundTintList = ColorStateList.valueOf(resources.getColor(R.color.primary, null))
        } else {
            // 有限制库存
            binding.tvStock.text = stock.toString()

            // 计算库存状态
            val total = stock + sold
            // This is the share of the original total still in stock. Stock 5 with 45 sold gives
            // 10%, which is not under 10, so it gets the warning color; stock 4 with 46 sold gives
            // 8% and gets the error color.
            val stockPercentage = (stock.toFloat() / total.toFloat()) * 100

            val (statusText, colorRes) = when {
                stock == 0 -> "已售罄" to R.color.error
                stockPercentage < 10 -> "即将售罄" to R.color.error
                stockPercentage < 30 -> "库存紧张" to R.color.warning
                else -> "库存充足" to R.color.success
            }

            binding.tvStockStatus.text = statusText
            binding.tvStockStatus.setTextColor(resources.getColor(colorRes, null))
            binding.vStockIndicator.backgroundTintList = ColorStateList.valueOf(resources.getColor(colorRes, null))
        }
    }

    // 更新收藏按钮状态
    private fun updateFavoriteButton(isCollected: Boolean) {
        // Both states set the icon and a SRC_IN filter, so the tint replaces the drawable's own
        // colors.
        if (isCollected) {
            binding.ivFavoriteIcon.setImageResource(R.drawable.ic_favorite)
            binding.ivFavoriteIcon.setColorFilter(
                resources.getColor(R.color.error, null),
                PorterDuff.Mode.SRC_IN
            )
        } else {
            binding.ivFavoriteIcon.setImageResource(R.drawable.ic_favorite_border)
            binding.ivFavoriteIcon.setColorFilter(
                resources.getColor(R.color.text_secondary, null),
                PorterDuff.Mode.SRC_IN
            )
        }
    }

    // 切换收藏状态
    private fun toggleFavorite(nft: NFT) {
        // If the id is not a number, the toggle does nothing and shows no message.
        val nftIdInt = nft.id.toIntOrNull() ?: return

        Log.d("NFTDetailActivity", "切换收藏状态: ${nft.title}, 当前状态: ${nft.isCollected}")

        // The NFT object is flipped and redrawn right away, without waiting for the view model's
        // request to finish.
        if (nft.isCollected) {
            // 取消收藏
            viewModel.uncollectNFT(nftIdInt)
            nft.isCollected = false
            updateFavoriteButton(false)
            Toast.makeText(this, "已取消收藏", Toast.LENGTH_SHORT).show()
            HapticFeedback.performSuccessHaptic(this)
        } else {
            // 收藏
            viewModel.collectNFT(nftIdInt)
            nft.isCollected = true
            updateFavoriteButton(true)
            Toast.makeText(this, "已添加到收藏", Toast.LENGTH_SHORT).show()
            HapticFeedback.performSuccessHaptic(this)
        }

        currentNFT = nft
    }

    // 观察ViewModel变化
    private fun observeViewModel() {
        // 观察NFT详情
        viewModel.nftDetail.observe(this) { nft ->
            nft?.let {
                // A null detail is ignored, so only a loaded NFT replaces what is on screen.
                Log.d("NFTDetailActivity", "收到NFT详情: ${it.title}")
                displayNFTDetails(it)
            }
        }

        // 观察错误信息
        viewModel.errorMessage.observe(this) { error ->
            error?.let {
                // Every non-null value shows a toast and closes the screen.
                Log.e("NFTDetailActivity", "加载失败: $it")
                Toast.makeText(this, "加载失败: $it", Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }

    /**
     * 显示购买确认对话框（先查询最新库存信息）
     */
    private fun showPurchaseConfirmDialog(nft: NFT) {
        // Without a numeric id the stock query cannot be made, so the tap is only logged and no
        // dialog opens.
        val nftIdInt = nft.id.toIntOrNull()
        if (nftIdInt == null) {
            Log.e("NFTDetailActivity", "NFT ID无效: ${nft.id}")
            return
        }

        Log.d("NFTDetailActivity", "准备查询NFT库存信息: nftId=$nftIdInt")

        // 查询最新库存信息（随页面销毁而取消）
        lifecycleScope.launch {
            try {
                // 在协程中调用suspend函数
                Log.d("NFTDetailActivity", "开始调用库存API")
                // This suspends on the repository call. lifecycleScope runs the block on the main
                // thread, so the code after it resumes there.
                val stockResult = app.apiRepository.getNFTStock(nftIdInt)
                // The repository reports a cancelled call as a failed Result, so a closed screen
                // stops here instead of opening the dialog.
                if (!isActive) return@launch

                // On success only stock, the per-user limit and the owned count are replaced, on a
                // copy. The NFT passed in stays unchanged, and the price still comes from the
                // displayed data.
                stockResult.onSuccess { stockInfo ->
                    Log.d("NFTDetailActivity", "✅ 最新库存信息 - " +
                            "stock: ${stockInfo.stock}, " +
                            "maxPerUser: ${stockInfo.maxPerUser}, " +
                            "userOwned: ${stockInfo.userOwned}, " +
                            "canPurchase: ${stockInfo.canPurchase}")

                    // 更新NFT对象的库存信息
                    val updatedNFT = nft.copy(
                        stock = stockInfo.stock,
                        maxPerUser = stockInfo.maxPerUser,
                        ownedQuantity = stockInfo.userOwned
                    )

                    // 在主线程显示对话框
                    runOnUiThread {
                        showPurchaseDialog(updatedNFT)
                    }
                }.onFailure { error ->
                    Log.w("NFTDetailActivity", "⚠️ 获取库存信息失败，使用缓存数据: ${error.message}", error)
                    // 在主线程显示对话框（使用缓存数据）
                    runOnUiThread {
                        // If the query fails, the NFT as displayed is used, so its stock and limit
                        // values may be out of date.
                        showPurchaseDialog(nft)
                    }
                }
            } catch (e: Exception) {
                Log.e("NFTDetailActivity", "❌ 查询库存异常", e)
                // 在主线程显示对话框（使用缓存数据）
                runOnUiThread {
                    // A thrown exception takes the same fallback as a failed Result.
                    showPurchaseDialog(nft)
                }
            }
        }
    }

    /**
     * 实际显示购买对话框（包含数量选择）
     */
    private fun showPurchaseDialog(nft: NFT) {
        // With no user loaded, points count as 0, which makes any priced NFT unaffordable in the
        // dialog.
        val currentUser = viewModel.currentUser.value
        val userPoints = currentUser?.points ?: 0

        Log.d("NFTDetailActivity", "显示购买对话框 - 当前积分: $userPoints, NFT价格: ${nft.price}")
        Log.d("NFTDetailActivity", "NFT库存信息 - stock: ${nft.stock}, maxPerUser: ${nft.maxPerUser}, ownedQuantity: ${nft.ownedQuantity}")

        val bottomSheetDialog = BottomSheetDialog(this)
        val dialogBinding = DialogPurchaseConfirmBinding.inflate(layoutInflater)

        // 初始购买数量
        var quantity = 1

        // 计算最大可购买数量
        val maxQuantity = if (nft.price > 0) {
            // The smallest of four caps wins, and a stock or per-user limit of 0 counts as no cap.
            // For example, 250 points at price 100 gives 2, stock 5 gives 5, a limit of 3 with 2
            // owned gives 1 and the fixed cap gives 10, so maxQuantity is 1.
            minOf(
                userPoints / nft.price,  // 根据积分计算
                if (nft.stock > 0) nft.stock else Int.MAX_VALUE,  // 根据库存计算
                if (nft.maxPerUser > 0) maxOf(0, nft.maxPerUser - nft.ownedQuantity) else Int.MAX_VALUE,  // 根据每人限购计算
                10  // 最多10个
            )
        } else {
            // A price of 0 or below allows exactly one, whatever the stock or limits.
            1  // 免费NFT最多购买1个
        }

        // 加载NFT图片
        dialogBinding.ivNFTPreview.load(nft.image) {
            placeholder(R.color.gray_200)
        }

        // 设置NFT信息
        dialogBinding.tvNFTTitle.text = nft.title
        dialogBinding.tvCreator.text = "创作者: @${nft.creator}"
        dialogBinding.tvPrice.text = "${nft.price} 积分"

        // 设置当前积分
        dialogBinding.tvCurrentPoints.text = "$userPoints 积分"

        // 根据不同情况显示不同信息
        if (maxQuantity <= 0) {
            // 无法购买的情况
            val reason = when {
                // The reasons are checked in order, so a reached per-user limit is reported before
                // a lack of points.
                nft.maxPerUser > 0 && nft.ownedQuantity >= nft.maxPerUser -> "已达到购买限制（每人限购${nft.maxPerUser}个）"
                userPoints < nft.price -> "积分不足"
                nft.stock == 0 && nft.maxPerUser == 0 -> "该NFT已售罄"
                else -> "无法购买"
            }
            // The warning goes to the window's root view because the sheet is never shown on this
            // path.
            SnackbarUtil.showWarning(window.decorView.rootView, "⚠️ $reason")
            bottomSheetDialog.dismiss()
            return
        }

        // 更新显示函数
        fun updateQuantityDisplay() {
            // This local function reads the quantity var the click handlers change, so each tap
            // redraws the totals. For example, 250 points, price 100 and quantity 2 show a total
            // of 200 and 50 remaining.
            dialogBinding.tvQuantity.text = quantity.toString()

            val totalPrice = nft.price * quantity
            dialogBinding.tvTotalPrice.text = "$totalPrice 积分"

            val remainingPoints = userPoints - totalPrice
            dialogBinding.tvRemainingPoints.text = "$remainingPoints 积分"

            // The buttons keep quantity within 1..maxQuantity, and the click handlers check the
            // same bounds again.
            dialogBinding.btnDecreaseQuantity.isEnabled = quantity > 1
            dialogBinding.btnIncreaseQuantity.isEnabled = quantity < maxQuantity

            // Confirm stays enabled, at full opacity, only while the total fits within the points.
            val canPurchase = userPoints >= totalPrice
            dialogBinding.btnConfirm.isEnabled = canPurchase
            dialogBinding.btnConfirm.alpha = if (canPurchase) 1f else 0.5f
        }

        // The first draw happens before the sheet is shown, so it opens with quantity 1 already
        // priced.
        updateQuantityDisplay()

        // 减少按钮
        dialogBinding.btnDecreaseQuantity.setOnClickListener {
            if (quantity > 1) {
                quantity--
                updateQuantityDisplay()
            }
        }

        // 增加按钮
        dialogBinding.btnIncreaseQuantity.setOnClickListener {
            if (quantity < maxQuantity) {
                quantity++
                updateQuantityDisplay()
            }
        }

        // 取消按钮
        dialogBinding.btnCancel.setOnClickListener {
            bottomSheetDialog.dismiss()
        }

        // 确认按钮
        dialogBinding.btnConfirm.setOnClickListener {
            HapticFeedback.performLightHaptic(it)

            // The sheet closes before the purchase starts, and the quantity passed is the one
            // chosen when confirm was tapped.
            bottomSheetDialog.dismiss()
            purchaseNFT(nft, quantity = quantity)
        }

        bottomSheetDialog.setContentView(dialogBinding.root)
        bottomSheetDialog.show()
    }

    /**
     * 购买NFT（处理后端返回的库存信息）
     */
    private fun purchaseNFT(nft: NFT, quantity: Int = 1) {
        val nftIdInt = nft.id.toIntOrNull()
        if (nftIdInt == null) {
            SnackbarUtil.showError(binding.root, "❌ NFT ID 无效")
            return
        }

        // 检查积分是否足够
        val currentUser = viewModel.currentUser.value
        val userPoints = currentUser?.points ?: 0
        // The cost is checked again against the points held now, not those shown in the dialog.
        // For example, price 100 and quantity 3 cost 300.
        val totalCost = nft.price * quantity

        if (userPoints < totalCost) {
            SnackbarUtil.showError(binding.root, "💰 积分不足，无法购买")
            return
        }

        // 显示加载提示
        SnackbarUtil.showInfo(binding.root, "🛒 正在购买 ${quantity} 个...")

        // 调用ViewModel购买
        viewModel.purchaseNFT(
            nftId = nftIdInt,
            points = totalCost,
            quantity = quantity,
            onSuccess = { purchaseResponse ->  // 接收完整的PurchaseResponse
                HapticFeedback.performSuccessHaptic(this)

                // 跳转到购买成功页面，传递完整的后端数据
                val intent = Intent(this, PurchaseSuccessActivity::class.java).apply {
                    // The id goes on as the original String, while the transaction, points,
                    // ownership and stock extras below come from the purchase response.
                    putExtra("nft_id", nft.id)
                    putExtra("nft_title", nft.title)
                    putExtra("nft_image", nft.image)
                    // nft_price carries the total cost of all units, not the unit price.
                    putExtra("nft_price", totalCost)
                    putExtra("nft_quantity", quantity)

                    // 传递后端返回的真实数据
                    putExtra("transaction_id", purchaseResponse.transaction.id)
                    putExtra("remaining_points", purchaseResponse.remainingPoints)
                    putExtra("total_owned", purchaseResponse.ownership.totalOwned)
                    putExtra("is_new_purchase", purchaseResponse.ownership.isNewPurchase)

                    // 传递后端返回的库存数据
                    putExtra("current_stock", purchaseResponse.nft.stock)
                    putExtra("current_supply", purchaseResponse.nft.currentSupply)
                }
                startActivity(intent)

                // 关闭详情页
                finish()
            },
            onError = { errorMessage ->
                SnackbarUtil.showError(binding.root, "❌ $errorMessage", Snackbar.LENGTH_LONG)
            }
        )
    }
}
