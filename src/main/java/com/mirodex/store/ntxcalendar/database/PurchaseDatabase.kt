/*
 * Provides one shared Room database, stored as purchase.db, for the Purchase table; callers obtain
 * it by invoking the companion like a constructor.
 */
package com.mirodex.store.ntxcalendar.database

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [PurchaseRecord::class], version = 1)
abstract class PurchaseDatabase : RoomDatabase() {
    abstract val purchaseDao: PurchaseRecordDao

    companion object {
        @Volatile
        private var instance : PurchaseDatabase? = null

        /**
         * Checked twice: the volatile read avoids locking once the database is built, and the
         * check inside the lock stops two threads from each building one.
         */
        operator fun invoke(context: Context) = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(context, PurchaseDatabase::class.java, "purchase.db").build()
                .also { instance = it }
        }
    }
}
