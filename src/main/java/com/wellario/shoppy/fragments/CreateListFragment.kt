/*
 * Builds a new shopping list. The user names the list and adds product names one at a time to an
 * in-memory list shown by a RecyclerView, then both are saved through ShoppingListViewModel and
 * the screen goes back. Tapping a product opens a delete confirmation that removes the entry and
 * refreshes the adapter. Setup is split across lifecycle calls: onCreate only wires the adapter's
 * click listener, onViewCreated binds the RecyclerView, view model and input handlers, and
 * onActivityCreated starts the banner ad, which needs the view to exist already.
 */
package com.wellario.shoppy.fragments

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.wellario.shoppy.R
import com.wellario.shoppy.adapter.ProductListAdapter
import com.wellario.shoppy.data.ShoppingList
import com.wellario.shoppy.viewmodel.ShoppingListViewModel

class CreateListFragment : Fragment() {

    private lateinit var shoppingListViewModel: ShoppingListViewModel
    private lateinit var title: String
    /**
     * This backing list is shared by the adapter, the delete dialog and the saved ShoppingList,
     * and every change to it is followed by a posted notifyDataSetChanged.
     */
    private val productList = ArrayList<String>()
    val adapter = ProductListAdapter()
    lateinit var mAdView: AdView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_create_list, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This can run before any view exists because the adapter is a field, and requireContext
        // and requireView are only called when a tap happens.
        adapter.setOnItemClickListener(object : ProductListAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                AlertDialog.Builder(requireContext()).run {
                    setTitle("Delete")
                    setMessage("Do you want to delete this product from the list?")
                    setCancelable(false)
                    setIcon(R.drawable.ic_delete)
                    setPositiveButton("Delete", DialogInterface.OnClickListener { dialog, id ->
                        productList.remove(productList[position])
                        Toast.makeText(requireContext(), "Product deleted!", Toast.LENGTH_LONG).show()

                        // Posting puts the refresh on the RecyclerView's message queue, so it runs
                        // after the current dialog click has been handled.
                        requireView().findViewById<RecyclerView>(R.id.rv_product_list).post {
                            adapter.notifyDataSetChanged()
                        }
                    })
                    setNegativeButton("Cancel", DialogInterface.OnClickListener { dialog, id ->
                        setCancelable(true)
                    })
                    show()
                }
            }
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        initializeAdMob()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.rv_product_list).layoutManager =
            LinearLayoutManager(requireActivity())

        requireView().findViewById<RecyclerView>(R.id.rv_product_list).setHasFixedSize(true)

        requireView().findViewById<RecyclerView>(R.id.rv_product_list).adapter = adapter

        // The view model is scoped to this fragment, so it lives as long as the fragment rather
        // than the activity.
        shoppingListViewModel =
            ViewModelProviders.of(this).get(ShoppingListViewModel::class.java)

        productSuggestion()

        addProduct()
        createShoppy()
        clickBackButton()
        changeFocus()
    }

    private fun clickBackButton() {
        val backButton = requireView().findViewById<ImageView>(R.id.iv_back)
        backButton.setOnClickListener {
            activity?.onBackPressed()
        }
    }

    private fun addProduct() {
        val addButton = requireView().findViewById<ImageView>(R.id.iv_add_product)
        addButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val etProduct = requireView().findViewById<AutoCompleteTextView>(R.id.et_product_name)
                val product = etProduct.text

                // A name of only spaces trims to empty, so nothing is added and a toast is shown.
                if (product.trim().isEmpty()) {
                    Toast.makeText(requireContext(), "Can not be empty!", Toast.LENGTH_LONG).show()
                } else {
                    productList.add(etProduct.text.toString())
                    // The same productList instance is submitted every time, so the posted
                    // notifyDataSetChanged below forces the rows to redraw.
                    adapter.submitList(productList)
                    etProduct.text.clear()
                    requireView().findViewById<RecyclerView>(R.id.rv_product_list).post {
                        adapter.notifyDataSetChanged()
                    }
                }

            }
        })
    }

    private fun createShoppy() {
        val createButton = requireView().findViewById<Button>(R.id.btn_create_list)
        createButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                val listName = requireView().findViewById<EditText>(R.id.et_list_name).text.toString()
                // List equality compares contents, so this is true exactly when no product has
                // been added. Either a blank name or an empty list blocks saving.
                if (listName.trim().isBlank() || productList == emptyList<String>()) {
                    Toast.makeText(requireContext(), "Can not be empty!", Toast.LENGTH_LONG)
                        .show()
                } else {
                    title = listName
                    // The ShoppingList receives the fragment's own productList, not a copy made
                    // here.
                    val shoppingList = ShoppingList(title, productList)
                    shoppingListViewModel.insert(shoppingList)
                    Toast.makeText(requireContext(), "List Created!", Toast.LENGTH_LONG).show()
                    // Goes back to the previous screen right after insert is called.
                    activity?.onBackPressed()
                }
            }
        })
    }

    private fun changeFocus() {
        requireView().findViewById<EditText>(R.id.et_list_name)
            .setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    var handled = false
                    // Only the keyboard's Done action moves focus to the product field and
                    // consumes the event. Other actions return false and keep their default
                    // handling.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        requireView().findViewById<AutoCompleteTextView>(R.id.et_product_name).requestFocus()
                        handled = true
                    }
                    return handled
                }
            })
    }


    private fun productSuggestion() {
        val suggestionList = resources.getStringArray(R.array.product_array)
        val adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, suggestionList)
        requireView().findViewById<AutoCompleteTextView>(R.id.et_product_name).setAdapter(adapter)

    }

    /**
     * Called from onActivityCreated, which runs after onViewCreated, so requireView can find the
     * ad view.
     */
    private fun initializeAdMob() {
        //AdMob init
        MobileAds.initialize(requireContext())

        //Banner Ad
        mAdView = requireView().findViewById(R.id.adView)
        // Builds a request that marks two test devices, then loads it into the banner.
        val adRequest = AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID_1")
            .addTestDevice("YOUR_TEST_DEVICE_ID_2").build()
        mAdView.loadAd(adRequest)

        // The listener only forwards to the base callbacks, so a load succeeding or failing has no
        // effect here.
        mAdView.adListener = object : AdListener() {

            override fun onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                super.onAdLoaded()
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                // Code to be executed when an ad request fails.
                super.onAdFailedToLoad(errorCode)
            }

        }
    }

}
