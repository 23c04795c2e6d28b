/*
 * An SQLiteException subtype that can be created with or without a message.
 */
package com.alvania.perfectdoglib.database;

import android.database.sqlite.SQLiteException;

public class SQLiteAssetException extends SQLiteException {
    public SQLiteAssetException() {}

    public SQLiteAssetException(String error)
    {
        super(error);
    }
}
