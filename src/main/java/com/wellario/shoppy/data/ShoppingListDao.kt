/*
 * Room implements these calls on the shoppingList table. Writes block the calling thread, while
 * Room refreshes the query's LiveData whenever the table changes.
 */
package com.wellario.shoppy.data

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface ShoppingListDao {

    @Insert
    fun insert(shoppingList: ShoppingList)

    @Update
    fun update(shoppingList: ShoppingList)

    @Delete
    fun delete(shoppingList: ShoppingList)

    @Query("SELECT * FROM shoppingList")
    fun getAllShoppingList(): LiveData<List<ShoppingList>>

}
