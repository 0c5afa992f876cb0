/*
 * Shows NFT cards in a RecyclerView backed by a private mutable list that submitList replaces
 * wholesale. Holders attach their click listeners once, at creation, and look up the NFT from
 * bindingAdapterPosition at tap time, so a recycled holder reports whichever item it currently
 * shows. The card and its purchase button both forward to the same onItemClick callback.
 */
package com.example.nftgallery.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.example.nftgallery.R
import com.example.nftgallery.databinding.ItemNftCardBinding
import com.example.nftgallery.model.NFT

class NFTAdapter(
    private val onItemClick: (NFT) -> Unit
) : RecyclerView.Adapter<NFTAdapter.NFTViewHolder>() {
    
    private val items = mutableListOf<NFT>()
    
    /**
     * The items are copied into the internal list, so later changes to the caller's list do not
     * reach the rows until the next submit; notifyDataSetChanged rebinds every visible row, with
     * no item animations.
     */
    fun submitList(newItems: List<NFT>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NFTViewHolder {
        val binding = ItemNftCardBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return NFTViewHolder(binding)
    }
    
    override fun onBindViewHolder(holder: NFTViewHolder, position: Int) {
        holder.bind(items[position])
    }
    
    override fun getItemCount() = items.size
    
    inner class NFTViewHolder(
        private val binding: ItemNftCardBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        
        init {
            binding.root.setOnClickListener {
                // The position is NO_POSITION while the holder is being removed or a data change
                // is waiting for layout; the tap is dropped then rather than indexing items with
                // -1.
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    onItemClick(items[position])
                }
            }
            
            binding.btnPurchase.setOnClickListener {
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    onItemClick(items[position])
                }
            }
        }
        
        fun bind(nft: NFT) {
            // 使用Coil加载图片
            binding.ivNFTImage.load(nft.image) {
                placeholder(R.color.gray_200)
                error(R.color.gray_300)
            }
            
            binding.tvNFTTitle.text = nft.title
            binding.tvCreator.text = nft.creator
            // The price is shown through toString, with no unit or formatting.
            binding.tvPrice.text = nft.price.toString()
        }
    }
}
