/*
 * Shows the products of one shopping list given to newInstance and adds new products entered in an
 * AddProductDialog. The list arrives as a Serializable argument and is read back in onViewCreated.
 * Each added name extends that object's product list, the whole list is saved through the
 * ViewModel's update, and the new product list is resubmitted to the ProductListAdapter.
 */
package com.wellario.shoppy.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.wellario.shoppy.R
import com.wellario.shoppy.adapter.ProductListAdapter
import com.wellario.shoppy.data.ShoppingList
import com.wellario.shoppy.dialog.AddProductDialog
import com.wellario.shoppy.viewmodel.ShoppingListViewModel

/**
 * Shows one list's products; added products are saved to that list.
 */
class ShoppingListFragment : Fragment() {

    companion object {
        private const val ARG_SHOPPING_LIST = "shoppingList"

        /**
         * The list travels in the arguments Bundle rather than a constructor parameter because the
         * fragment manager restores arguments when it recreates the fragment. putSerializable only
         * accepts ShoppingList because it is Serializable.
         */
        fun newInstance(shoppingList: ShoppingList): ShoppingListFragment {
            val fragment = ShoppingListFragment()
            fragment.arguments = Bundle().apply { putSerializable(ARG_SHOPPING_LIST, shoppingList) }
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_shopping_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A fragment created without newInstance has no arguments, and requireArguments throws
        // here.
        val shoppingList = requireArguments().getSerializable(ARG_SHOPPING_LIST) as ShoppingList
        val shoppingListViewModel = ViewModelProviders.of(this).get(ShoppingListViewModel::class.java)
        val adapter = ProductListAdapter()
        val recyclerView = view.findViewById<RecyclerView>(R.id.rv_products)
        recyclerView.layoutManager = LinearLayoutManager(requireActivity())
        recyclerView.adapter = adapter
        adapter.submitList(shoppingList.product)
        view.findViewById<TextView>(R.id.tv_list_title).text = shoppingList.title

        view.findViewById<Button>(R.id.btn_add_product).setOnClickListener {
            val dialog = AddProductDialog(requireContext(), shoppingList, shoppingListViewModel)
            dialog.setAddButtonClickListener(object : AddProductDialog.ProductAddedListener {
                override fun onAddButtonClicked(productName: String) {
                    // The + operator builds a new list instead of changing the old one.
                    // ListAdapter skips a list it already holds, so resubmitting the same instance
                    // would add no row. For example, [Milk] becomes [Milk, Eggs], and the adapter
                    // inserts one row.
                    shoppingList.product = shoppingList.product + productName
                    // The rows are refreshed from the in-memory list on the next line, not from
                    // what update stores.
                    shoppingListViewModel.update(shoppingList)
                    adapter.submitList(shoppingList.product)
                }
            })
            dialog.show()
        }
    }
}
