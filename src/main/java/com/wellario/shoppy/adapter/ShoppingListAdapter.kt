/*
 * Shows each ShoppingList as a row with its title and product count, and turns user actions into
 * callbacks. Lists arrive through ListAdapter's submitList, where DIFF_CALLBACK decides which rows
 * move, appear or rebind. A row tap goes to the item-click listener, while the options icon opens
 * a popup whose delete entry asks for confirmation before calling the delete listener. The adapter
 * never changes the data itself.
 */
package com.wellario.shoppy.adapter

import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.wellario.shoppy.R
import com.wellario.shoppy.data.ShoppingList

class ShoppingListAdapter : ListAdapter<ShoppingList, ShoppingListAdapter.ShoppingListHolder>(DIFF_CALLBACK) {
    /**
     * Null until setOnItemClickListener is called, so taps before then do nothing.
     */
    private var listener: OnItemClickListener? = null
    private var deleteListener: OnItemDeleteListener? = null

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ShoppingList>() {
            // Rows match by Room primary key, so a list whose title or products changed is rebound
            // in place instead of removed and reinserted.
            override fun areItemsTheSame(oldItem: ShoppingList, newItem: ShoppingList): Boolean {
                return oldItem.id == newItem.id
            }

            // Title and products are compared, so a row is rebound when either differs.
            override fun areContentsTheSame(oldItem: ShoppingList, newItem: ShoppingList): Boolean {
                // Data-class equality leaves out id, because id is declared in the class body
                // rather than the constructor.
                return oldItem == newItem
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShoppingListHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_shoppy_list, parent, false)
        return ShoppingListHolder(itemView)
    }

    override fun onBindViewHolder(holder: ShoppingListHolder, position: Int) {
        val currentList = getItem(position)
        val ctx = holder.ivOptionMenu.context
        holder.textViewTitle.text = currentList.title
        // Shows the raw product count, so a list with 3 products reads "3 product" and an empty
        // one "0 product".
        holder.textViewAmount.text = currentList.product.size.toString() + " product"

        // The listener is set again on every bind, so the popup acts on the list now bound to this
        // recycled holder.
        holder.ivOptionMenu.setOnClickListener {
            val popupMenu = PopupMenu(ctx, holder.ivOptionMenu)
            popupMenu.inflate(R.menu.popup_menu)
            popupMenu.setOnMenuItemClickListener {
                when (it.itemId) {
                    R.id.delete -> {
                        val alertDialog = AlertDialog.Builder(ctx)
                        alertDialog.apply {
                            setTitle("Delete")
                            setMessage("Do you want to delete this product from the list?")
                            // Back presses and outside taps don't close the dialog, so the user
                            // must pick one of the two buttons.
                            setCancelable(false)
                            setIcon(R.drawable.ic_delete)
                            // currentList was captured at bind time, so the delete goes to the
                            // list shown when the menu was opened.
                            setPositiveButton("Delete") { _, _ ->
                                deleteListener?.onItemDelete(currentList)
                            }
                            setNegativeButton("Cancel") { _, _ ->
                                alertDialog.setCancelable(true)
                            }

                        }
                        alertDialog.show()
                    }
                }
                true
            }
            popupMenu.show()
        }
    }

    fun getListAt(position: Int): ShoppingList {
        return getItem(position)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    fun setOnDeleteListener(listener: OnItemDeleteListener) {
        this.deleteListener = listener
    }

    inner class ShoppingListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textViewTitle: TextView = itemView.findViewById(R.id.tv_title)
        var textViewAmount: TextView = itemView.findViewById(R.id.tv_amount)
        var ivOptionMenu: ImageView = itemView.findViewById(R.id.iv_options)

        init {
            itemView.setOnClickListener {
                // The position is read at click time, not bind time, so it follows later diffs.
                // NO_POSITION means the row is being removed or is not yet laid out.
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION && listener != null) {
                    listener!!.onItemClick(getItem(position))
                }
            }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(shoppingList: ShoppingList)
    }

    interface OnItemDeleteListener {
        fun onItemDelete(shoppingList: ShoppingList)
    }
}
