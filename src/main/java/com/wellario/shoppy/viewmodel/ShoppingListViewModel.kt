/*
 * Forwards insert, update and delete of shopping lists to a repository built from the application,
 * and serves one shared LiveData of all lists.
 */
package com.wellario.shoppy.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.wellario.shoppy.data.ShoppingList
import com.wellario.shoppy.data.ShoppingListRepository

class ShoppingListViewModel(application: Application) : AndroidViewModel(application) {


    private var repository: ShoppingListRepository = ShoppingListRepository(application)

    /**
     * Lazy: the repository query runs on the first getAllShoppingList call, and later callers
     * share that same LiveData.
     */
    private val allShoppingLists: LiveData<List<ShoppingList>> by lazy {
        repository.getAllShoppingList()
    }

    fun insert(shoppingList: ShoppingList) {
        repository.insert(shoppingList)
    }

    fun update(shoppingList: ShoppingList) {
        repository.update(shoppingList)
    }

    fun delete(shoppingList: ShoppingList) {
        repository.delete(shoppingList)
    }

    fun getAllShoppingList(): LiveData<List<ShoppingList>> {
        return allShoppingLists
    }

}
