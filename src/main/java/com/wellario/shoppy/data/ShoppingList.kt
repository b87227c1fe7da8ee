/*
 * Holds one Room row per shopping list, with all products in one column. Room assigns id on insert
 * while it is 0.
 */
package com.wellario.shoppy.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity(tableName = "shoppingList")
data class ShoppingList(
        var title: String?,
        @ColumnInfo(name = "products")
        var product: List<String>
) : Serializable {
    @PrimaryKey(autoGenerate = true)
    var id = 0
}
