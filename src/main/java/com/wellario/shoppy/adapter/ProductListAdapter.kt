/*
 * Displays product names as RecyclerView rows. A list handed to submitList is diffed against the
 * previous one through DIFF_CALLBACK, each row's TextView is filled from getItem, and a tap on a
 * row is passed by its adapter position to the one listener set with setOnItemClickListener.
 */
package com.wellario.shoppy.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.wellario.shoppy.R

/**
 * One row per product name; a tapped row is reported by its position.
 */
class ProductListAdapter : ListAdapter<String, ProductListAdapter.ProductListHolder>(DIFF_CALLBACK) {
    private var listener: OnItemClickListener? = null

    companion object {
        /**
         * A name is its own identity, so two equal strings count as the same item with the same
         * contents, and two rows both reading "Milk" cannot be told apart by the diff.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<String>() {
            override fun areItemsTheSame(oldItem: String, newItem: String): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(oldItem: String, newItem: String): Boolean {
                return oldItem == newItem
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductListHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_product, parent, false)
        return ProductListHolder(itemView)
    }

    override fun onBindViewHolder(holder: ProductListHolder, position: Int) {
        holder.textViewProduct.text = getItem(position)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    inner class ProductListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textViewProduct: TextView = itemView.findViewById(R.id.tv_product)

        init {
            itemView.setOnClickListener {
                // The position is read when the click happens, not when the row was bound, so it
                // reflects any later inserts or removals. A click is dropped when the position is
                // NO_POSITION, as while the row is being removed, or when no listener has been set
                // yet.
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION && listener != null) {
                    listener!!.onItemClick(position)
                }
            }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }
}
