/*
 * A process-wide singleton keeps per-user novice-guide flags and a cached list of park lock items
 * in two SQLite databases. Each public method opens a fresh writable database through its helper,
 * runs its statements and closes the database before returning, so no connection is held between
 * calls. The guide getters insert a default row for an unknown mobile number, and the setters'
 * UPDATE statements need that row to exist. setParkLock replaces the whole park_lock table, and
 * getParkLock reads it back by column position.
 */
package com.bridedex.tingba.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.bridedex.tingba.db.NoviceGuideDbHelper;
import com.bridedex.tingba.db.ParkLockDbHelper;
import com.bridedex.tingba.net.rsp.NrParkLockList.ParksLockItem;

import java.util.ArrayList;

public class LocalDataStore {
	private static LocalDataStore instance;

	private LocalDataStore() {
	}

	public static LocalDataStore getInstance() {
		// The instance is created on the first call, with no locking.
		if (instance == null) {
			instance = new LocalDataStore();
		}
		return instance;
	}

	private SQLiteDatabase openGuideDb(Context context) {
		NoviceGuideDbHelper dbHelper = new NoviceGuideDbHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		return db;
	}

	private SQLiteDatabase openParkLockDb(Context context) {
		ParkLockDbHelper dbHelper = new ParkLockDbHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		return db;
	}

	public int getNoviceGuideOrder(Context context, String mobileNo) {
		int result = 0;
		SQLiteDatabase db = openGuideDb(context);
		Cursor cursor = db.rawQuery("select * from novice_guide where mobile_no=?", new String[] { mobileNo });
		// When no row exists, a row holding only mobile_no is inserted so later updates have
		// something to change, and 0 is returned.
		if (!cursor.moveToNext()) {
			db.execSQL("insert into novice_guide(mobile_no) values(?)", new Object[] { mobileNo });
		} else {
			// The value is read by position, index 2 of select *, so the result depends on the
			// table's column order rather than a column name.
			result = cursor.getInt(2);
		}
		cursor.close();
		db.close();
		return result;
	}

	public int getNoviceGuideNav(Context context, String mobileNo) {
		int result = 0;
		SQLiteDatabase db = openGuideDb(context);
		Cursor cursor = db.rawQuery("select * from novice_guide where mobile_no=?", new String[] { mobileNo });
		if (!cursor.moveToNext()) {
			db.execSQL("insert into novice_guide(mobile_no) values(?)", new Object[] { mobileNo });
		} else {
			// This is the same pattern as getNoviceGuideOrder but reads position 3.
			result = cursor.getInt(3);
		}
		cursor.close();
		db.close();
		return result;
	}

	public void setNoviceGuideOrder(Context context, String mobileNo, int isOrder) {
		SQLiteDatabase db = openGuideDb(context);
		// The UPDATE changes nothing if no row exists for mobileNo, so one of the getters must
		// have run first for this user.
		db.execSQL("update novice_guide set is_order=? where mobile_no=?", new Object[] { isOrder, mobileNo });
		db.close();
	}

	public void setNoviceGuideNav(Context context, String mobileNo, int isNav) {
		SQLiteDatabase db = openGuideDb(context);
		db.execSQL("update novice_guide set is_nav=? where mobile_no=?", new Object[] { isNav, mobileNo });
		db.close();
	}

	public ArrayList<ParksLockItem> getParkLock(Context context) {
		ArrayList<ParksLockItem> items = new ArrayList<ParksLockItem>();
		SQLiteDatabase db = openParkLockDb(context);
		Cursor cursor = db.rawQuery("select * from park_lock", new String[] {});
		while (cursor.moveToNext()) {
			ParksLockItem item = new ParksLockItem();
			// Index 0 is skipped; indices 1 to 9 are read in the same order as the column list of
			// the insert in setParkLock.
			item.ID = cursor.getInt(1);
			Log.e("parklock", "item.ID --> " + item.ID);
			item.EndTime = cursor.getInt(2);
			item.Mac = cursor.getString(3);
			item.Name = cursor.getString(4);
			item.Sign = cursor.getLong(5);
			item.LockType = cursor.getInt(6);
			item.Address = cursor.getString(7);
			item.MaxVm = cursor.getInt(8);
			item.MinRate = cursor.getInt(9);
			items.add(item);
		}
		cursor.close();
		db.close();
		return items;
	}

	public void setParkLock(Context context, ArrayList<ParksLockItem> items) {
		SQLiteDatabase db = openParkLockDb(context);
		// The table is cleared first so that it holds exactly the given items afterwards; an empty
		// list leaves it empty.
		db.execSQL("delete from park_lock");
		for (ParksLockItem item : items) {
			Log.e("parklock", "item .ID " + item.ID);
			db.execSQL("insert into park_lock(id,end_time,mac ,name,sign ,lock_type,address,max_vm ,min_rate) values(?,?,?,?,?,?,?,?,?)", new Object[] { item.ID, item.EndTime, item.Mac, item.Name,
					item.Sign, item.LockType, item.Address, item.MaxVm, item.MinRate });
		}
		db.close();
	}
}
