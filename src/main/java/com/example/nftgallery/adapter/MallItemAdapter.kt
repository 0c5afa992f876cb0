/*
 * Shows mall products as RecyclerView rows through ListAdapter, whose DiffUtil callback matches
 * rows by id and compares their content with equals. Each bind fills one row's image, texts,
 * category label and exchange button from a MallItem. It also wires row taps and button taps back
 * to the two callbacks given at construction. An item counts as exchangeable only when it is
 * available and its stock is above zero, and the button label tells which of those checks failed.
 */
package com.example.nftgallery.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.example.nftgallery.R
import com.example.nftgallery.network.model.MallItem
import com.example.nftgallery.utils.HapticFeedback

/**
 * onItemClick runs for a tap anywhere on the row, while onExchangeClick runs only when the bound
 * item is exchangeable.
 */
class MallItemAdapter(
    private val onExchangeClick: (MallItem) -> Unit,
    private val onItemClick: (MallItem) -> Unit
) : ListAdapter<MallItem, MallItemAdapter.MallItemViewHolder>(MallItemDiffCallback()) {
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MallItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_mall_product, parent, false)
        return MallItemViewHolder(view)
    }
    
    override fun onBindViewHolder(holder: MallItemViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }
    
    inner class MallItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivProductImage: ImageView = itemView.findViewById(R.id.ivProductImage)
        private val tvProductName: TextView = itemView.findViewById(R.id.tvProductName)
        private val tvProductDescription: TextView = itemView.findViewById(R.id.tvProductDescription)
        private val tvProductPrice: TextView = itemView.findViewById(R.id.tvProductPrice)
        private val tvProductStock: TextView = itemView.findViewById(R.id.tvProductStock)
        private val btnExchange: Button = itemView.findViewById(R.id.btnExchange)
        private val tvCategory: TextView = itemView.findViewById(R.id.tvCategory)
        
        fun bind(item: MallItem) {
            // 加载商品图片
            ivProductImage.load(item.image ?: "") {
                placeholder(R.drawable.ic_empty)
                error(R.drawable.ic_empty)
            }
            
            tvProductName.text = item.name ?: "未知商品"
            tvProductDescription.text = item.description ?: "暂无描述"
            // Price and stock are interpolated as they are, while name, description and category
            // each get fallback text.
            tvProductPrice.text = "${item.price} 积分"
            tvProductStock.text = "库存: ${item.stock}"
            // A null category becomes "other", which has no mapping, so the label shows "other"
            // itself.
            tvCategory.text = getCategoryDisplayName(item.category ?: "other")
            
            // 设置兑换按钮状态
            val isExchangeable = item.isAvailable && item.stock > 0
            // Availability is checked before stock, so an unavailable item with stock 5 shows
            // 暂不可用, and an available item with stock 0 shows 缺货; both leave the button disabled.
            btnExchange.isEnabled = isExchangeable
            btnExchange.text = when {
                !item.isAvailable -> "暂不可用"
                item.stock <= 0 -> "缺货"
                else -> "立即兑换"
            }
            
            // 设置点击事件
            itemView.setOnClickListener {
                HapticFeedback.performLightHaptic(it)
                onItemClick(item)
            }
            
            btnExchange.setOnClickListener {
                HapticFeedback.performLightHaptic(it)
                // isExchangeable is captured from this bind, so the guard matches the state the
                // button was drawn with; the haptic runs either way.
                if (isExchangeable) {
                    onExchangeClick(item)
                }
            }
        }
        
        /**
         * Keys without a mapping pass through unchanged, so the raw category string becomes the
         * label.
         */
        private fun getCategoryDisplayName(category: String): String {
            return when (category) {
                "digital" -> "数字商品"
                "physical" -> "实物商品"
                "coupon" -> "优惠券"
                "membership" -> "会员服务"
                "decoration" -> "装饰道具"
                else -> category
            }
        }
    }
    
    /**
     * Matching by id lets DiffUtil treat an edited product as a change to its row rather than a
     * removal plus an insert; any difference under MallItem's equals triggers a rebind.
     */
    class MallItemDiffCallback : DiffUtil.ItemCallback<MallItem>() {
        override fun areItemsTheSame(oldItem: MallItem, newItem: MallItem): Boolean {
            return oldItem.id == newItem.id
        }
        
        override fun areContentsTheSame(oldItem: MallItem, newItem: MallItem): Boolean {
            return oldItem == newItem
        }
    }
}
