/*
 * Reads breed records from a SQLite database that SQLiteAssetHelper supplies from the app's
 * packaged assets under the name perfectdogdb. getBreedById turns one Dogs row into a Breed
 * through Breed.buildFromCursor, and dumpBreeds writes every breed name in Dogs to the debug log.
 */
package com.alvania.perfectdoglib.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.alvania.perfectdoglib.BrariLixApplication;
import com.alvania.perfectdoglib.models.Breed;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class BrariLixDatabase extends SQLiteAssetHelper {
    private static final String DATABASE_NAME = "perfectdogdb";
    private static final int DATABASE_VERSION = 1;

    public BrariLixDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public Breed getBreedById(int breedId)
    {
        Breed returnBreed = null;
        // The id is an int, so the query text holds only digits, e.g. breedId 7 gives SELECT *
        // FROM Dogs WHERE _id = 7; all columns are selected because buildFromCursor reads its
        // fields by name.
        String queryStr = "SELECT * FROM Dogs WHERE _id = " + Integer.toString(breedId);
        // The database is opened through the application's shared instance rather than through
        // this object.
        SQLiteDatabase db = BrariLixApplication.getInstance().getDatabase().getReadableDatabase();
        Cursor cursor = db.rawQuery(queryStr, null);

        if (cursor != null) {
            cursor.moveToFirst();
            returnBreed = Breed.buildFromCursor(cursor);
            cursor.close();
        }

        return returnBreed;
    }


    public void dumpBreeds()
    {
        SQLiteDatabase db = getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        // The literal 0 is aliased as _id, so every row's _id reads as 0; only BreedName is
        // logged.
        String [] sqlSelect = {"0 _id", "BreedName"};
        String sqlTables = "Dogs";

        qb.setTables(sqlTables);
        Cursor c = qb.query(db, sqlSelect, null, null,
                null, null, null);

        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                Log.d("****", c.getString(c.getColumnIndex("BreedName")));
                c.moveToNext();
            }
        }

        c.close();

    }
}
