package com.solberex.video.status.downloader.notification

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class NotifyDbHelper
/*This constructor takes the context
    to allow the database object to be created */
    (context: Context?) :
    SQLiteOpenHelper(
        context,
        DATABASE_NAME,
        null,
        DATABASE_VERSION
    ) {
    // Runs only when the database file does not exist yet. The "_id" column serves CursorAdapter,
    // and the other column names are the ones NotifCursorAdaptor reads.
    override fun onCreate(db: SQLiteDatabase) {
        // Create a String that contains the SQL statement to create the notifications table
        val SQL_CREATE_TABLE = ("CREATE TABLE " + "notifications" + "("
                + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "name" + " TEXT , "
                + "title" + " TEXT, "
                + "text" + " TEXT , "
                + "time" + " TEXT , "
                + "date" + " TEXT , "
                + "packagename" + " TEXT , "
                + "timeinmilli" + " INTEGER );")
        // Execute the SQL statement
        db.execSQL(SQL_CREATE_TABLE)
    }


    // Runs when DATABASE_VERSION exceeds the stored version; this body leaves the existing table
    // unchanged.
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    companion object {
        // make a constant that holds the database version
        private const val DATABASE_VERSION = 1

        // Define a constant to hold the database name
        private const val DATABASE_NAME = "contact.db"
    }
}
