/*
 * Shows a titleless dialog where the user types a product name, with suggestions from a string
 * array, and hands a non-blank name to a registered ProductAddedListener before closing. The theme
 * constructor sets the content view, so the views already exist when onCreate wires the add,
 * cancel and suggestion handlers. setAddButtonClickListener must be called before the add button
 * is tapped for the name to reach anyone.
 */
package com.wellario.shoppy.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.TextView
import android.widget.Toast
import com.wellario.shoppy.R
import com.wellario.shoppy.data.ShoppingList
import com.wellario.shoppy.viewmodel.ShoppingListViewModel

class AddProductDialog : Dialog {

    private lateinit var shoppingListViewModel: ShoppingListViewModel
    private lateinit var shoppingList: ShoppingList

    /**
     * Delegates to the theme constructor with R.style.LoadingDialogTheme, so the layout is set up
     * before the two fields are stored.
     */
    constructor(context: Context, shoppingList: ShoppingList, shoppingListViewModel: ShoppingListViewModel) : this(
        context, R.style.LoadingDialogTheme
    ) {
        this.shoppingList = shoppingList
        this.shoppingListViewModel = shoppingListViewModel
    }

    constructor(context: Context, theme: Int) : super(context, theme) {
        //set dialog style
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_add_product)
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        this.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        this.setCancelable(true)
        this.setCanceledOnTouchOutside(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        addProduct()
        clickCancel()
        productSuggestion()
    }

    interface ProductAddedListener {
        fun onAddButtonClicked(productName: String)
    }

    private var listener: ProductAddedListener? = null

    private fun addProduct() {
        val addBtn = this.findViewById<TextView>(R.id.tv_add)
        addBtn.setOnClickListener {
            val etProduct = findViewById<AutoCompleteTextView>(R.id.et_add_product)

            // Input of only whitespace, such as "  ", gets a toast and the dialog stays open.
            if (etProduct.text.toString().trim().isBlank()) {
                Toast.makeText(this.context, "Can not be empty!", Toast.LENGTH_LONG).show()
            } else {

                if (listener != null) {
                    // The untrimmed text is passed on, so " milk " reaches the listener with its
                    // spaces.
                    listener!!.onAddButtonClicked(etProduct.text.toString())
                }
                // With no listener set, the name is still cleared and the dialog dismissed.
                etProduct.text.clear()
                dismiss()
            }
        }
    }

    private fun productSuggestion() {
        val suggestionList = this.context.resources.getStringArray(R.array.product_array)
        val adapter = ArrayAdapter(this.context, android.R.layout.simple_list_item_1, suggestionList)
        this.findViewById<AutoCompleteTextView>(R.id.et_add_product).setAdapter(adapter)

    }

    private fun clickCancel() {
        val cancelBtn = this.findViewById<TextView>(R.id.tv_cancel)
        cancelBtn.setOnClickListener {
            dismiss()
        }
    }

    fun setAddButtonClickListener(listener: ProductAddedListener) {
        this.listener = listener
    }
}
