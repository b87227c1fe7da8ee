/*
 * Shows all shopping lists on the home screen. onViewCreated builds a ShoppingListAdapter and
 * observes the ViewModel's list of all shopping lists, submitting each new value to the adapter.
 * Row taps open a ShoppingListFragment for that list, row deletes go to the ViewModel, and the
 * new-list button opens CreateListFragment, each screen pushed through MainActivity.open.
 */
package com.wellario.shoppy.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.wellario.shoppy.MainActivity
import com.wellario.shoppy.R
import com.wellario.shoppy.adapter.ShoppingListAdapter
import com.wellario.shoppy.data.ShoppingList
import com.wellario.shoppy.viewmodel.ShoppingListViewModel

/**
 * Shows every saved list, kept live from the database.
 */
class HomeFragment : Fragment() {

    private lateinit var shoppingListViewModel: ShoppingListViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = ShoppingListAdapter()
        val recyclerView = view.findViewById<RecyclerView>(R.id.rv_shopping_list)
        recyclerView.layoutManager = LinearLayoutManager(requireActivity())
        recyclerView.adapter = adapter

        // ViewModelProviders.of(this) scopes the ViewModel to this fragment, so it is kept across
        // configuration changes but is separate from the one ShoppingListFragment gets.
        shoppingListViewModel = ViewModelProviders.of(this).get(ShoppingListViewModel::class.java)
        // Observing with viewLifecycleOwner stops updates once the view is destroyed on leaving
        // for another screen. It also avoids adding a second observer when the view is rebuilt on
        // return from the back stack.
        shoppingListViewModel.getAllShoppingList().observe(viewLifecycleOwner, Observer {
            adapter.submitList(it)
        })

        // Both click handlers cast the host to MainActivity, so the fragment must be hosted there;
        // in any other activity the cast throws ClassCastException.
        adapter.setOnItemClickListener(object : ShoppingListAdapter.OnItemClickListener {
            override fun onItemClick(shoppingList: ShoppingList) {
                (requireActivity() as MainActivity).open(ShoppingListFragment.newInstance(shoppingList))
            }
        })
        adapter.setOnDeleteListener(object : ShoppingListAdapter.OnItemDeleteListener {
            override fun onItemDelete(shoppingList: ShoppingList) {
                shoppingListViewModel.delete(shoppingList)
            }
        })

        view.findViewById<Button>(R.id.btn_new_list).setOnClickListener {
            (requireActivity() as MainActivity).open(CreateListFragment())
        }
    }
}
