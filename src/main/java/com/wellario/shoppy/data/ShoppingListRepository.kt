/*
 * Wraps the DAO for the rest of the app. Each write goes to an AsyncTask, so it runs off the main
 * thread, and all reads come from one LiveData created at construction. Each insert, update or
 * delete starts a new task that passes its single list to the DAO. Tasks started with execute run
 * one at a time, in call order.
 */
package com.wellario.shoppy.data

import android.app.Application
import android.os.AsyncTask
import androidx.lifecycle.LiveData

class ShoppingListRepository(application: Application) {
    private val shoppingListDao: ShoppingListDao
    private val allLists: LiveData<List<ShoppingList>>

    fun insert(shoppingList: ShoppingList) {
        InsertShoppingListAsyncTask(shoppingListDao).execute(shoppingList)
    }

    fun update(shoppingList: ShoppingList) {
        UpdateShoppingListAsyncTask(shoppingListDao).execute(shoppingList)
    }

    fun delete(shoppingList: ShoppingList) {
        DeleteShoppingListAsyncTask(shoppingListDao).execute(shoppingList)
    }

    fun getAllShoppingList(): LiveData<List<ShoppingList>> {
        // Every call returns the same LiveData, and Room pushes new results to it after each write
        // to the table.
        return allLists
    }

    companion object {

        private class InsertShoppingListAsyncTask(val shoppingListDao: ShoppingListDao) : AsyncTask<ShoppingList, Unit, Unit>() {
            override fun doInBackground(vararg params: ShoppingList?) {
                // Only the first argument is read, since each repository method calls execute with
                // a single list.
                val list = params[0]
                shoppingListDao.insert(list!!)
            }

        }

        private class UpdateShoppingListAsyncTask(val shoppingListDao: ShoppingListDao) : AsyncTask<ShoppingList, Unit, Unit>() {
            override fun doInBackground(vararg params: ShoppingList?) {
                val list = params[0]
                shoppingListDao.update(list!!)
            }

        }

        private class DeleteShoppingListAsyncTask(val shoppingListDao: ShoppingListDao) : AsyncTask<ShoppingList, Unit, Unit>() {
            override fun doInBackground(vararg params: ShoppingList?) {
                val list = params[0]
                shoppingListDao.delete(list!!)
            }

        }
    }

    init {
        // The !! makes a null database fail here, when the repository is constructed.
        val database = ShoppingListDatabase.getInstance(application.applicationContext)!!
        shoppingListDao = database.shoppingListDao()
        allLists = shoppingListDao.getAllShoppingList()
    }
}
