/*
 * Holds per-device user data in the Person database: the data table with favorite flags and the
 * customize_name table with user-chosen names, both keyed by device id. saveCustomName sets or
 * clears one name, then logs the whole table. DeviceDatabase reads these tables by attaching this
 * file, and DatabaseManager writes favorites into data.
 */
package app.device.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PersonDatabase extends SQLiteOpenHelper {

    public PersonDatabase(Context context) {
        super(context, "Person", null, 1);
    }


    /**
     * A null customname removes the entry for id. Any other value inserts or replaces it, and a
     * replace also resets timestamp to the current time.
     */
    public void saveCustomName(String id, String customname) {
        String sql = "";
        Object[] args;
        if (customname == null) {
            sql = String.format("DELETE FROM %s WHERE id = ?", "customize_name");
            args = new Object[] {id};
        } else {
            sql = String.format("INSERT OR REPLACE INTO %s (id, cus_name) VALUES (?, ?);", "customize_name");
            args = new Object[] {id, customname};
        }

        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        db.execSQL(sql, args);
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();

        // Reads back every customize_name row and logs each column under DBPerson. NULL shows as
        // an empty string here, unlike the "0" used by DeviceDatabase.queryRows.
        sql = "SELECT * FROM " + "customize_name";
        ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
        db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(sql, null);
        String[] columns = cursor.getColumnNames();

        int resultRowCount = cursor.getCount();
        // Rows are walked only when the cursor has any; an empty table logs nothing.
        if (resultRowCount != 0) {
            resultRowCount = cursor.getCount();
            if (resultRowCount != 0) {
                cursor.moveToFirst();
            }

            for (int rowIndex = 0; rowIndex < resultRowCount; rowIndex++) {
                HashMap<String, String> row = new HashMap<String, String>();
                rows.add(row);
                for (int idx = 0; idx < columns.length; idx++) {
                    String value = cursor.getString(idx);
                    row.put(columns[idx], (value == null) ? "" : value);
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();

        for (HashMap<String, String> row : rows) {
            Iterator it = row.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                Log.v("DBPerson", "key=" + entry.getKey() + " value=" + entry.getValue());
            }
            Log.v("DBPerson", "-----------------------------");
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Stores one favorite flag per device id, defaulting to 0; DeviceDatabase queries read it
        // through perDb.
        String SQL = "CREATE TABLE IF NOT EXISTS " + "data" + " (";
        SQL = SQL + "id string PRIMARY KEY, ";
        SQL = SQL + "favorite string default 0, ";
        SQL = SQL + "timestamp datetime DEFAULT current_timestamp ";
        SQL = SQL + ");";

        db.disableWriteAheadLogging();
        db.execSQL(SQL);

        SQL = "CREATE TABLE IF NOT EXISTS " + "customize_name" + " (";
        SQL = SQL + "id string PRIMARY KEY, ";
        SQL = SQL + "cus_name string default '', ";
        SQL = SQL + "timestamp datetime DEFAULT current_timestamp ";
        SQL = SQL + ");";
        db.execSQL(SQL);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        db.disableWriteAheadLogging();
        super.onOpen(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only data is dropped. onCreate then recreates it, while IF NOT EXISTS leaves
        // customize_name and its names untouched.
        db.execSQL("DROP TABLE " + "data");//升级到新版本只能删除老版本并重建新的表

        this.onCreate(db);
    }
}
