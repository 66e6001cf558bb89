/*
 * Keeps the info table of devices, keyed by coordinates, in the Device database, and reads it
 * joined with the data and customize_name tables of the Person database. queryRows is the shared
 * reader: it attaches the Person file as perDb and turns each row into a column-to-string map. It
 * uses useCount so that only the last active query detaches and closes the connection. Writes go
 * through saveBase, normally between beginTransaction and commitAndClose.
 */
package app.device.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.sy.tool.ParserBase;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class DeviceDatabase extends SQLiteOpenHelper {
	
	/**
	 * Filled by DatabaseManager.init. queryRows attaches this file as perDb, so it must be set
	 * before queryRows runs.
	 */
	public String personPath;
	public String devicePath;
	/**
	 * Number of countRows and queryRows calls in progress; the connection is closed only when it
	 * drops back to zero.
	 */
	public int useCount = 0;
	
	public DeviceDatabase(Context context) {
		super(context, "Device", null, 1);
	}

	/**
	 * Builds one of three queries. An empty keyword with fuzzyLocation keeps only info rows whose
	 * parser is below 30, and an empty keyword alone keeps all rows. A keyword keeps names
	 * containing it, with quotes doubled. Each result is ordered by name and outer-joined to data
	 * and customize_name, so devices without a favorite or a custom name still appear.
	 */
	public ArrayList<HashMap<String, String>> queryDevices(String keyword, boolean fuzzyLocation) {
		String sql = String.format("SELECT * FROM (%s) c LEFT OUTER JOIN customize_name d ON c.id=d.id",
			keyword.length() == 0
				? fuzzyLocation
					? "SELECT * FROM (SELECT * FROM info WHERE parser<30 ORDER BY name) a LEFT OUTER JOIN data b ON a.id = b.id"
					: "SELECT * FROM (SELECT * FROM info ORDER BY name) a LEFT OUTER JOIN data b ON a.id = b.id"
				: String.format(
					"SELECT * FROM (SELECT * FROM info WHERE name LIKE '%%%s%%' ORDER BY name) a LEFT OUTER JOIN data b ON a.id = b.id",
					keyword.replace("'", "''")
			)
		);
		ArrayList<HashMap<String, String>> rows = queryRows(sql);
		// A cus_name other than "0" overrides the displayed name, the same way as in
		// DatabaseManager.queryFavorites.
		for (HashMap<String, String> row: rows) {
			String customized_name = row.get("cus_name");
			if(customized_name != null && !customized_name.equals("0")) {
				row.put("name", customized_name);
			}
		}
		return rows;
	}
	
	/**
	 * Counts through cursor.getCount and shares useCount with queryRows, but unlike queryRows it
	 * does not attach perDb.
	 */
	public long countRows(String sql) {
		useCount += 1;		
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		long count = cursor.getCount();
		cursor.close();
		useCount -= 1;
    	if(useCount == 0 && db.isOpen()){
    		db.close();
    	}
		return count;
	}
	
	synchronized public ArrayList<HashMap<String, String>> queryRows(String sql) {
		
		useCount += 1;
		
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		
		SQLiteDatabase db = this.getReadableDatabase();
	
		try {
			// 附加 Person 数据库，查询时可联合 data 和 customize_name 表
			db.execSQL("ATTACH DATABASE '" + personPath + "' AS 'perDb'");
			
			Cursor cursor = db.rawQuery(sql, null);
			String[] columns = cursor.getColumnNames();
			
			// Returns an empty list early; the finally block still decrements useCount and may
			// detach.
			if (cursor.getCount() == 0) {
				cursor.close();
				return rows;
			}
			
			int resultRowCount = cursor.getCount();
			if(resultRowCount != 0){
				cursor.moveToFirst();
			}
			
			for(int rowIndex=0; rowIndex<resultRowCount; rowIndex++) {
				HashMap<String, String> row = new HashMap<String, String>();
				rows.add(row);
				for (int idx=0; idx<columns.length; idx++) {
					String value = cursor.getString(idx);
					// When a column name repeats, such as id from several joined tables, the first
					// column wins.
					if (!row.containsKey(columns[idx])) {
						// SQL NULL is stored as "0", which callers read as no value.
						row.put(columns[idx], (value == null) ? "0" : value);
					}
				}
				cursor.moveToNext();
			}
			
			cursor.close();
		}
		catch (SQLException e) {
			// After logging, the rows gathered so far are returned.
			Log.e("TTTTT",e.getMessage());
		}
		finally {
			useCount -= 1;
			// Only the last active caller detaches perDb and closes, so a caller still using the
			// connection keeps it.
			if(useCount == 0 && db.isOpen()){
				db.execSQL("DETACH DATABASE 'perDb'");
				db.close();
			}
		}
		return rows;
	}
	
	/**
	 * Returns the stored info name, not the custom one, or null when no row matches. A null id
	 * becomes the text "null".
	 */
	public String findName(String id) {
		ArrayList<HashMap<String, String>> rows = queryRows(
				String.format(
					"SELECT * FROM %s WHERE id = '%s'",
					"info",
					String.valueOf(id).replace("'", "''")
				)
		);
		if (rows.size() > 0) {
			return rows.get(0).get("name");
		}
		return null;
	}
	

	
	@Override
	public void onCreate(SQLiteDatabase db) {

		String SQL = "CREATE TABLE IF NOT EXISTS " + "info" + " (";
		SQL = SQL + "id string PRIMARY KEY, ";
		SQL = SQL + "city string, ";
		SQL = SQL + "name string, ";
		SQL = SQL + "lat string, ";
		SQL = SQL + "lon string, ";
		SQL = SQL + "parser string, ";
		SQL = SQL + "params string, ";
		SQL = SQL + "visible string, ";
		SQL = SQL + "ver string, ";
		SQL = SQL + "timestamp datetime DEFAULT current_timestamp ";
		SQL = SQL+ ");";
		
		db.disableWriteAheadLogging();
		db.execSQL(SQL);

		// No two rows may share lat and lon, so a saveBase insert with existing coordinates under
		// another id is ignored.
		db.execSQL("CREATE UNIQUE INDEX latlan_index "+"ON info(lat, lon);");
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		// Applied on every open as well as on creation, so connections stay out of write-ahead
		// logging.
		db.disableWriteAheadLogging();
		super.onOpen(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops info, its index and every saved row, then recreates them. This runs only when the
		// version passed to the constructor rises above the stored one.
		db.execSQL("DROP TABLE " + "info");//升级到新版本只能删除老版本并重建新的表
		this.onCreate(db);
	}
	
	//在可写数据库上开始事务
	public void beginTransaction(){
		// getWritableDatabase returns the same connection while it stays open, so commitAndClose
		// ends the transaction begun here.
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
	}
	
	/**
	 * Must follow beginTransaction. It also closes the connection, so later calls reopen it.
	 */
	public void commitAndClose(){
		SQLiteDatabase db = this.getWritableDatabase();
		db.setTransactionSuccessful();
		db.endTransaction();
		
		db.close();
	}

		
	//用解析对象保存
	public void saveBase(String city, ParserBase item, int version) {
		
		String baseName = item.baseName;
		double baseLat = item.baseLat;
		double baseLon = item.baseLng;
		int parserId = item.Parser;
		String params = item.getJson();
		DecimalFormat df = new DecimalFormat("0.000000");
		// The id is the coordinates at six decimals: lat 31.2 and lon 121.5 give
		// 31.200000_121.500000.
		String baseId = String.format("%s_%s", df.format(baseLat).toString(), df.format(baseLon).toString());
		
		SQLiteDatabase db = getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put("city", city);
		values.put("name", baseName);
		values.put("parser", parserId);
		values.put("params", params);
		values.put("ver", version);
		// Refreshes an existing row without touching id, lat, lon or visible, so a hidden base
		// stays hidden.
		db.updateWithOnConflict(
			"info",
			values,
			"id = ?",
			new String[] {baseId},
			SQLiteDatabase.CONFLICT_IGNORE
		);
		

		ContentValues values2 = new ContentValues();
		values2.put("id", baseId);
		values2.put("city", city);
		values2.put("name", baseName);
		values2.put("lat", baseLat);
		values2.put("lon", baseLon);
		values2.put("parser", parserId);
		values2.put("params", params);
		values2.put("ver", version);
		values2.put("visible", "1");
		
		// Adds the row as visible when the id is new; the insert is ignored when the id or the
		// lat/lon pair already exists. The connection is left open for commitAndClose to close.
		db.insertWithOnConflict(
			"info",
			"id",
			values2,
			SQLiteDatabase.CONFLICT_IGNORE
		);
	}
}
