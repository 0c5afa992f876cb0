/*
 * Renders invited friends as RecyclerView rows. submitList swaps the backing list, and each
 * FriendViewHolder fills the avatar, name, invite date, a verification chip and a reward block,
 * then routes row taps to onItemClick.
 */
package com.example.nftgallery.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.example.nftgallery.R
import com.example.nftgallery.databinding.ItemInvitedFriendBinding
import com.example.nftgallery.network.model.InvitedFriend

/**
 * 已邀请好友列表：认证状态标签，奖励到账后显示奖励
 */
class InvitedFriendAdapter(
    private val onItemClick: (InvitedFriend) -> Unit
) : RecyclerView.Adapter<InvitedFriendAdapter.FriendViewHolder>() {

    private val items = mutableListOf<InvitedFriend>()

    /**
     * Copies the given elements into items and redraws every row; an empty list clears the view.
     */
    fun submitList(newItems: List<InvitedFriend>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FriendViewHolder {
        val binding = ItemInvitedFriendBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return FriendViewHolder(binding)
    }

    override fun onBindViewHolder(holder: FriendViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount() = items.size

    inner class FriendViewHolder(
        private val binding: ItemInvitedFriendBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(friend: InvitedFriend) {
            // Placeholder and error both show the users icon, so a loading avatar and a failed one
            // look the same.
            binding.ivAvatar.load(friend.getDisplayAvatar()) {
                placeholder(R.drawable.ic_users)
                error(R.drawable.ic_users)
            }
            binding.tvUsername.text = friend.getDisplayUsername()
            // Uses invitedAt, else registeredAt, and keeps at most the first 10 characters; when
            // both are null the text reads 邀请于 -.
            binding.tvInvitedDate.text = "邀请于 ${(friend.invitedAt ?: friend.registeredAt)?.take(10) ?: "-"}"

            binding.chipVerificationStatus.text = if (friend.isVerified) "已认证" else "待认证"
            // Chip text, background and text colour all key off isVerified, so a verified friend
            // gets the success pair and others get the warning and orange pair.
            binding.chipVerificationStatus.setChipBackgroundColorResource(
                if (friend.isVerified) R.color.success_light else R.color.warning_light
            )
            binding.chipVerificationStatus.setTextColor(ContextCompat.getColor(binding.root.context,
                if (friend.isVerified) R.color.success else R.color.orange))

            // Only the exact status granted shows the reward, and any other value, including null,
            // hides it. The amount text is still set either way, so 50 becomes +50.
            binding.layoutReward.visibility = if (friend.rewardStatus == "granted") View.VISIBLE else View.GONE
            binding.tvRewardAmount.text = "+${friend.rewardAmount}"

            // Set on every bind so that a recycled row reports the friend it now shows.
            binding.root.setOnClickListener { onItemClick(friend) }
        }
    }
}
