package com.wellario.shoppy.data

import android.text.TextUtils
import androidx.room.TypeConverter

class Converter {

    @TypeConverter
    fun toListOfStrings(flatStringList: String): List<String> {
        // An empty column maps to an empty list; split would otherwise yield one empty item.
        return if (TextUtils.isEmpty(flatStringList)) emptyList()
        else flatStringList.split(",")
    }

    @TypeConverter
    fun fromListOfStrings(listOfString: List<String>): String {
        return listOfString.joinToString(",")
    }
}
