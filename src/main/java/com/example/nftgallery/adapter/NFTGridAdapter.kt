/*
 * Shows NFTs as grid cells with the same pattern as the card list: a private list replaced by
 * submitList and click lookup by bindingAdapterPosition at tap time. It adds a badge showing how
 * many of an NFT are owned. It also adds a Coil listener that logs the start, success and failure
 * of each image load together with the NFT's title or URL. Only the cell root is clickable here.
 */
package com.example.nftgallery.adapter

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import coil.load
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import com.example.nftgallery.R
import com.example.nftgallery.databinding.ItemNftGridBinding
import com.example.nftgallery.model.NFT

class NFTGridAdapter(
    private val onItemClick: (NFT) -> Unit
) : RecyclerView.Adapter<NFTGridAdapter.NFTViewHolder>() {
    
    private val items = mutableListOf<NFT>()
    
    fun submitList(newItems: List<NFT>) {
        // The counts are logged before and after the copy; a difference between the two would mean
        // the list was not replaced as expected.
        Log.d("NFTGridAdapter", "submitList: 收到 ${newItems.size} 个NFT")
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
        Log.d("NFTGridAdapter", "submitList: 更新完成，当前有 ${items.size} 个item")
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NFTViewHolder {
        val binding = ItemNftGridBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return NFTViewHolder(binding)
    }
    
    override fun onBindViewHolder(holder: NFTViewHolder, position: Int) {
        holder.bind(items[position])
    }
    
    override fun getItemCount() = items.size
    
    inner class NFTViewHolder(
        private val binding: ItemNftGridBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        
        init {
            binding.root.setOnClickListener {
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    onItemClick(items[position])
                }
            }
        }
        
        fun bind(nft: NFT) {
            Log.d("NFTGridAdapter", "绑定NFT: ${nft.title}, 图片URL: ${nft.image}")
            // 使用Coil加载图片
            binding.ivNFTImage.load(nft.image) {
                // Crossfade fades from the gray placeholder to the loaded image instead of
                // swapping it in abruptly.
                crossfade(true)
                placeholder(R.color.gray_200)
                error(R.color.gray_300)
                // The listener closes over this bind's nft, so its log lines name the NFT the
                // request was started for.
                listener(object : ImageRequest.Listener {
                    override fun onStart(request: ImageRequest) {
                        Log.d("NFTGridAdapter", "开始加载图片: ${nft.image}")
                    }
                    override fun onSuccess(request: ImageRequest, result: SuccessResult) {
                        Log.d("NFTGridAdapter", "图片加载成功: ${nft.title}")
                    }
                    override fun onError(request: ImageRequest, result: ErrorResult) {
                        // throwable.message can be null, and then the log shows "null" after the
                        // error label.
                        Log.e("NFTGridAdapter", "图片加载失败: ${nft.title}, 错误: ${result.throwable.message}")
                    }
                })
            }
            
            binding.tvNFTTitle.text = nft.title
            binding.tvCreator.text = nft.creator
            
            // 显示持有数量
            if (nft.ownedQuantity > 0) {
                binding.tvOwnedQuantity.visibility = View.VISIBLE
                binding.tvOwnedQuantity.text = "x${nft.ownedQuantity}"
            } else {
                binding.tvOwnedQuantity.visibility = View.GONE
            }
            
            binding.tvPrice.text = nft.price.toString()
        }
    }
}
