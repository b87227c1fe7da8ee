package com.wellario.shoppy.data

import android.text.TextUtils
import androidx.room.TypeConverter

class Converter {

    @TypeConverter
    fun toListOfStrings(flatStringList: String): List<String> {
        // An empty column maps to an empty list; the loop below would otherwise yield one empty item.
        return if (TextUtils.isEmpty(flatStringList)) emptyList()
        else {
            // "\," is a comma inside a product and "\\" a backslash; see fromListOfStrings.
            val products = mutableListOf(StringBuilder())
            var i = 0
            while (i < flatStringList.length) {
                val c = flatStringList[i]
                if (c == '\\' && i + 1 < flatStringList.length && flatStringList[i + 1] in ",\\") products.last().append(flatStringList[++i])
                else if (c == ',') products.add(StringBuilder())
                else products.last().append(c)
                i++
            }
            products.map { it.toString() }
        }
    }

    @TypeConverter
    fun fromListOfStrings(listOfString: List<String>): String {
        return listOfString.joinToString(",") { it.replace("\\", "\\\\").replace(",", "\\,") }
    }
}
