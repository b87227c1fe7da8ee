/*
 * Builds one shared Room database that holds the shoppingList table, with Converter storing
 * product lists as text. getInstance creates the database on the first call and then returns the
 * stored instance, so all callers share one DAO source. A callback runs when the database file is
 * first created and starts a background task, which inserts nothing.
 */
package com.wellario.shoppy.data

import android.content.Context
import android.os.AsyncTask
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.sqlite.db.SupportSQLiteDatabase

@Database(entities = [ShoppingList::class], version = 1)
@TypeConverters(Converter::class)
abstract class ShoppingListDatabase : RoomDatabase() {

    abstract fun shoppingListDao(): ShoppingListDao

    companion object {
        private var instance: ShoppingListDatabase? = null

        fun getInstance(context: Context): ShoppingListDatabase? {
            if (instance == null) {
                synchronized(ShoppingListDatabase::class) {
                    // The application context keeps the database from holding on to an activity.
                    // With no migration defined, a version change drops and recreates the table,
                    // and the saved lists are lost.
                    instance = Room.databaseBuilder(context.applicationContext, ShoppingListDatabase::class.java, "note_database")
                        .fallbackToDestructiveMigration()
                        .addCallback(roomCallback)
                        .build()
                }
            }
            return instance
        }

        private val roomCallback: RoomDatabase.Callback = object : RoomDatabase.Callback() {
            override fun onCreate(db: SupportSQLiteDatabase) {
                super.onCreate(db)
                PopulateDbAsyncTask(instance)
                    .execute()
            }
        }
    }

    class PopulateDbAsyncTask(
        db: ShoppingListDatabase?
    ) : AsyncTask<Unit, Unit, Unit>() {
        private val shoppingListDao: ShoppingListDao?

        override fun doInBackground(vararg params: Unit?) {
            // No initial data is inserted.
        }

        init {
            shoppingListDao = db?.shoppingListDao()
        }
    }
}
