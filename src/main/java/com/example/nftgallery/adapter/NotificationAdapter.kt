/*
 * Lists notifications in a RecyclerView whose private list submitList replaces wholesale, with
 * taps looked up by bindingAdapterPosition when they happen. Each bind sets the title, the content
 * and a relative time built from the timestamp by TimeUtil. It then picks a color bar, a card tint
 * and an icon from the notification's type string. An unread dot shows only while isRead is false.
 */
package com.example.nftgallery.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.example.nftgallery.R
import com.example.nftgallery.databinding.ItemNotificationBinding
import com.example.nftgallery.model.Notification
import com.example.nftgallery.utils.TimeUtil

class NotificationAdapter(
    private val onItemClick: (Notification) -> Unit
) : RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder>() {
    
    private val items = mutableListOf<Notification>()
    
    /**
     * Items are copied in, so changes to the caller's list have no effect until the next submit,
     * and every visible row is rebound.
     */
    fun submitList(newItems: List<Notification>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationViewHolder {
        val binding = ItemNotificationBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return NotificationViewHolder(binding)
    }
    
    override fun onBindViewHolder(holder: NotificationViewHolder, position: Int) {
        holder.bind(items[position])
    }
    
    override fun getItemCount() = items.size
    
    inner class NotificationViewHolder(
        private val binding: ItemNotificationBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        
        init {
            binding.root.setOnClickListener {
                val position = bindingAdapterPosition
                // The tap is skipped while the holder has no adapter position, such as during
                // removal, rather than reading items at -1.
                if (position != RecyclerView.NO_POSITION) {
                    onItemClick(items[position])
                }
            }
        }
        
        fun bind(notification: Notification) {
            binding.tvTitle.text = notification.title
            binding.tvContent.text = notification.content
            // The raw timestamp is handed to TimeUtil as it is; its unit and the wording of the
            // result are set there.
            binding.tvTime.text = TimeUtil.formatRelativeTime(notification.timestamp)
            
            // 根据类型设置颜色和图标
            when (notification.type) {
                "activity" -> {
                    // Each type pairs a bar color with a lighter card tint and its own icon. Types
                    // outside these five take the system look, so a recycled row never keeps an
                    // earlier bind's.
                    binding.colorBar.setBackgroundColor(Color.parseColor("#EC4899"))  // 粉红色
                    // Color.parseColor would throw on a malformed string, so any new color added
                    // here must use a valid hex form like these.
                    binding.iconContainer.setCardBackgroundColor(Color.parseColor("#FCE7F3"))
                    binding.ivIcon.setImageResource(R.drawable.ic_gift)
                }
                "verify" -> {
                    binding.colorBar.setBackgroundColor(Color.parseColor("#F59E0B"))  // 橙色
                    binding.iconContainer.setCardBackgroundColor(Color.parseColor("#FEF3C7"))
                    binding.ivIcon.setImageResource(R.drawable.ic_shield_check)
                }
                "invite" -> {
                    binding.colorBar.setBackgroundColor(Color.parseColor("#10B981"))  // 绿色
                    binding.iconContainer.setCardBackgroundColor(Color.parseColor("#D1FAE5"))
                    binding.ivIcon.setImageResource(R.drawable.ic_users)
                }
                "purchase" -> {
                    binding.colorBar.setBackgroundColor(Color.parseColor("#3B82F6"))  // 蓝色
                    binding.iconContainer.setCardBackgroundColor(Color.parseColor("#DBEAFE"))
                    binding.ivIcon.setImageResource(R.drawable.ic_shopping_bag)
                }
                else -> {  // system 及未知类型
                    // Matching is exact and case-sensitive, so "system", a misspelled type or a
                    // differently cased type such as "Invite" all land here.
                    binding.colorBar.setBackgroundColor(Color.parseColor("#7C3AED"))  // 紫色
                    binding.iconContainer.setCardBackgroundColor(Color.parseColor("#F3E8FF"))
                    binding.ivIcon.setImageResource(R.drawable.ic_bell)
                }
            }
            
            // 未读标识
            binding.unreadDot.visibility = if (notification.isRead) View.GONE else View.VISIBLE
        }
    }
}
