/*
 * Base for per-table data access. Subclasses turn a cursor row into a model through findModel and
 * name their table through getTableNameAndPK, while this class fetches the writable database from
 * SQLiteHelper on every call and runs transactions, deletes and list queries on it.
 */
package com.torrevex.njb.db.base;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据访问基类：每个表的DAL继承它，并在values/arrays.xml的SQLiteDALClassName中登记
 */
public abstract class SQLiteDALBase implements SQLiteHelper.SQLiteDataTable {
	private Context mContext;

	public SQLiteDALBase(Context pContext) {
		mContext = pContext;
	}

	public SQLiteDatabase getDataBase() {
		return SQLiteHelper.newInstance(mContext).getWritableDatabase();
	}

	/**
	 * Callers use these in order: beginTransaction, the writes, setTransactionSuccessful, then
	 * endTransaction, usually in finally; endTransaction without the success call rolls the writes
	 * back.
	 */
	public void beginTransaction() {
		getDataBase().beginTransaction();
	}

	public void setTransactionSuccessful() {
		getDataBase().setTransactionSuccessful();
	}

	public void endTransaction() {
		getDataBase().endTransaction();
	}

	/**
	 * pCondition has the form "and name=''", as in the finders; "" deletes every row. True when
	 * a row was deleted.
	 */
	public boolean delete(String pTableName, String pCondition) {
		// The "1=1 " prefix lets a condition start with "and": "and ID='5'" gives the where clause
		// "1=1 and ID='5'".
		return getDataBase().delete(pTableName, "1=1 " + pCondition, null) > 0;
	}

	/**
	 * One model a row, built by findModel.
	 */
	@SuppressWarnings("unchecked")
	protected <T> List<T> getList(String pSqlText) {
		List<T> _List = new ArrayList<T>();
		Cursor _Cursor = getDataBase().rawQuery(pSqlText, null);
		try {
			// findModel must only read the current row; if it moved the cursor itself, this loop
			// would skip rows.
			while (_Cursor.moveToNext()) {
				_List.add((T) findModel(_Cursor));
			}
		} finally {
			_Cursor.close();
		}
		return _List;
	}

	public abstract Object findModel(Cursor pCursor);

	public abstract String[] getTableNameAndPK();
}
