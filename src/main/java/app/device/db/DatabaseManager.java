/*
 * Opens the Device and Person SQLite databases once, makes sure the customize_name table exists,
 * and hands the Person file path to DeviceDatabase so its queries can attach that file.
 * queryFavorites joins device info with favorite flags and custom names, and shows a custom name
 * in place of the stored one. setFavorite and setVisible each write one flag, and exportDatabase
 * copies the Device file to external storage. getInstance must run first, since the helpers and
 * paths are static fields that init sets.
 */
package app.device.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;

public class DatabaseManager {

    /**
     * Created once by getInstance. The helpers and paths below are static, so every caller shares
     * the same two databases.
     */
    public static DatabaseManager instance = null;
    public static DeviceDatabase deviceDb = null;
    public static PersonDatabase personDb = null;
    public static String devicePath = "";
    public static String personPath = "";

    /**
     * Builds the single instance and runs init on the first call only; later calls ignore their
     * context argument.
     */
    public static DatabaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseManager();
            instance.init(context);
        }
        return instance;
    }

    public DeviceDatabase getDeviceDb() {
        return deviceDb;
    }

    public PersonDatabase getPersonDb() {
        return personDb;
    }


    public void init(Context context) {
        deviceDb = new DeviceDatabase(context);

        personDb = new PersonDatabase(context);

        // On first use, opening a writable database runs DeviceDatabase.onCreate, which creates
        // info. Each branch below only closes the cursor and the connection, so the lookup result
        // itself is never used.
        SQLiteDatabase db = this.deviceDb.getWritableDatabase();
        Cursor cursor = db.rawQuery(
                "select DISTINCT tbl_name from sqlite_master where tbl_name = 'info'",
                null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.close();
            db.close();
        } else if (cursor != null) {
            cursor.close();
            db.close();
        } else {
            db.close();
        }

        // Same step for Person: opening it runs PersonDatabase.onCreate when the file is new.
        db = this.personDb.getWritableDatabase();
        cursor = db.rawQuery(
                "select DISTINCT tbl_name from sqlite_master where tbl_name = 'data'",
                null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.close();
            db.close();
        } else if (cursor != null) {
            cursor.close();
            db.close();
        } else {
            db.close();
        }

        // Set only when sqlite_master lists customize_name, so the CREATE below runs just when the
        // table is absent.
        boolean hasCustomizeName = false;

        db = this.personDb.getWritableDatabase();
        cursor = db.rawQuery(
                "select DISTINCT tbl_name from sqlite_master where tbl_name = '"
                        + "customize_name" + "'",
                null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.close();
            db.close();
            hasCustomizeName = true;
        } else if (cursor != null) {
            cursor.close();
            db.close();
        } else {
            db.close();
        }

        if (!hasCustomizeName) {
            String SQL = "CREATE TABLE IF NOT EXISTS " + "customize_name" + " (";
            SQL = SQL + "id string PRIMARY KEY, ";
            SQL = SQL + "cus_name string default '', ";
            SQL = SQL + "timestamp datetime DEFAULT current_timestamp ";
            SQL = SQL + ");";
            db = this.personDb.getWritableDatabase();
            db.execSQL(SQL);
            db.close();
        }

        // DeviceDatabase.queryRows attaches personPath, so these paths must be copied into
        // deviceDb before any query that touches data or customize_name.
        devicePath = context.getDatabasePath("Device").toString();
        personPath = context.getDatabasePath("Person").toString();

        deviceDb.personPath = personPath;
        deviceDb.devicePath = devicePath;
    }

    /* 详细接口开始 */

    synchronized public ArrayList<HashMap<String, String>> queryFavorites(String keyword) {

        // With an empty keyword every favorite is returned. Otherwise only names containing the
        // keyword are returned, with single quotes doubled: O'Hara becomes LIKE '%O''Hara%', and
        // %% is format escaping for a literal percent sign. The outer LEFT OUTER JOIN keeps
        // favorites that have no custom name.
        String sql = String.format(
                "SELECT * FROM (%s) c LEFT OUTER JOIN customize_name d ON c.id=d.id",
                keyword.length() == 0
                        ? "SELECT * FROM info a, data b WHERE a.id=b.id AND b.favorite LIKE 1 ORDER BY a.city ASC"
                        : String.format(
                        "SELECT * FROM info a, data b WHERE a.name LIKE '%%%s%%' AND a.id=b.id AND b.favorite LIKE 1 ORDER BY a.city ASC",
                        keyword.replace("'", "''"))
        );

        ArrayList<HashMap<String, String>> rows = deviceDb.queryRows(sql);
        // queryRows turns SQL NULL into "0", so a cus_name of "0" means there is no customize_name
        // row. Any other value replaces the stored name.
        for (HashMap<String, String> row : rows) {
            String customized_name = row.get("cus_name");
            if (customized_name != null && !customized_name.equals("0")) {
                row.put("name", customized_name);
            }
        }
        return rows;
    }


    /**
     * Upsert inside one transaction. For an existing id, the UPDATE sets the value and the primary
     * key makes the INSERT a no-op. For a new id, the UPDATE touches zero rows and the INSERT adds
     * (baseId, favorite).
     */
    public void setFavorite(String baseId, String favorite) {
        SQLiteDatabase db = personDb.getWritableDatabase();
        db.beginTransaction();
        db.execSQL("UPDATE data SET favorite = ? WHERE id = ?", new Object[] {favorite, baseId});
        db.execSQL("INSERT OR IGNORE INTO data (id, favorite) VALUES (?, ?);", new Object[] {baseId, favorite});
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * Only updates rows: an id missing from info changes nothing, and no row is added.
     */
    public void setVisible(String baseId, String visible) {
        SQLiteDatabase db = deviceDb.getWritableDatabase();
        db.execSQL("UPDATE info SET visible = ? WHERE id = ?", new Object[] {visible, baseId});
        db.close();
    }
    /* 详细接口结束 */


    public void exportDatabase(Context context) {
        // Copies the Device database file byte for byte to database/Device.db under external
        // storage, creating the directory if needed. The Toast shows the backup path, a message
        // when storage is not writable, or the exception text.
        String databaseName = "Device";
        String databaseFilename = devicePath;
        try {
            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();
            if (sd.canWrite()) {
                String backupDBPath = String.format("/database/%s.db", databaseName);
                File backupDB = new File(sd, backupDBPath);
                File currentDB = new File(databaseFilename);
				/* 如果路径存在的话，将数据库文件copy到sd目录下 */
                String  target = backupDB.getPath();
                File targetDir = new File(target);
                if (!targetDir.getParentFile().exists()) {
                    targetDir.getParentFile().mkdirs();
                }

                FileChannel src = new FileInputStream(currentDB).getChannel();
                FileChannel dst = new FileOutputStream(backupDB).getChannel();
                // transferFrom writes src.size() bytes starting at position 0 of the destination,
                // so the backup matches the file's size at this moment.
                dst.transferFrom(src, 0, src.size());
                src.close();
                dst.close();
                Toast.makeText(context, backupDB.toString(), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, "sd.canWrite = false", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
        }
    }
}
