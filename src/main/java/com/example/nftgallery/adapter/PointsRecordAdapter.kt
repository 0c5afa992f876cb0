/*
 * Shows points records in a RecyclerView. submitList replaces the adapter's own backing list and
 * rebinds every row. onCreateViewHolder inflates one row binding per holder, and onBindViewHolder
 * passes the record at each position to RecordViewHolder.bind. bind fills in the description, the
 * formatted timestamp and the signed amount, colors the amount by its sign, picks the icon and the
 * icon background from the record's type string, and routes row clicks to the constructor
 * callback.
 */
package com.example.nftgallery.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.example.nftgallery.R
import com.example.nftgallery.databinding.ItemPointsRecordBinding
import com.example.nftgallery.model.PointsRecord
import com.example.nftgallery.utils.TimeUtil

/**
 * onItemClick defaults to an empty lambda, so rows still get a click listener but a tap does
 * nothing unless a callback is given.
 */
class PointsRecordAdapter(
    private val onItemClick: (PointsRecord) -> Unit = {}
) : RecyclerView.Adapter<PointsRecordAdapter.RecordViewHolder>() {

    private val items = mutableListOf<PointsRecord>()

    fun submitList(newItems: List<PointsRecord>) {
        items.clear()
        items.addAll(newItems)
        // No diff is computed, so every visible row is rebound and RecyclerView plays no per-item
        // animations.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecordViewHolder {
        val binding = ItemPointsRecordBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return RecordViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecordViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    inner class RecordViewHolder(private val binding: ItemPointsRecordBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(record: PointsRecord) {
            // The listener is set again on every bind because holders are recycled, and each new
            // lambda captures the record now shown in this row.
            binding.root.setOnClickListener { onItemClick(record) }
            binding.tvDescription.text = record.description
            binding.tvTimestamp.text = TimeUtil.formatFullDateTime(record.timestamp)

            // Amount
            val amountText = if (record.amount > 0) "+${record.amount}" else "${record.amount}"
            // Only positive amounts get a plus sign. For example, 20 shows "+20", -500 shows
            // "-500" through its own minus, and 0 shows "0".
            binding.tvAmount.text = amountText
            // The test is amount > 0, so a zero amount gets the same color as negative amounts.
            val amountColor = if (record.amount > 0) Color.parseColor("#10B981") else Color.parseColor("#EF4444")
            binding.tvAmount.setTextColor(amountColor)

            // Icon and container color based on type
            when (record.type) {
                "invite" -> {
                    binding.ivIcon.setImageResource(R.drawable.ic_users)
                    binding.iconContainer.setCardBackgroundColor(Color.parseColor("#F3E8FF"))
                }
                "verify" -> {
                    binding.ivIcon.setImageResource(R.drawable.ic_shield_check)
                    binding.iconContainer.setCardBackgroundColor(Color.parseColor("#DBEAFE"))
                }
                "checkin" -> {
                    binding.ivIcon.setImageResource(R.drawable.ic_calendar_check)
                    binding.iconContainer.setCardBackgroundColor(Color.parseColor("#D1FAE5"))
                }
                "purchase" -> {
                    binding.ivIcon.setImageResource(R.drawable.ic_shopping_bag)
                    binding.iconContainer.setCardBackgroundColor(Color.parseColor("#FEE2E2"))
                }
                else -> {
                    // Matching is exact and case-sensitive, so any type other than the four listed
                    // strings lands here. Every branch sets both the image and the background, so
                    // a recycled row never keeps the previous record's look.
                    binding.ivIcon.setImageResource(R.drawable.ic_history)
                    binding.iconContainer.setCardBackgroundColor(Color.parseColor("#F3F4F6"))
                }
            }
        }
    }
}
