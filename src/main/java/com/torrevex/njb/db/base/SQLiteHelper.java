/*
 * Opens the app database through SQLiteOpenHelper using the name and version from
 * SQLiteDateBaseConfig. When the database is created or its version rises, it instantiates by
 * reflection each DAL class named in the config and calls that table's own onCreate or onUpgrade,
 * so each table's schema lives in its DAL class. One helper instance is shared.
 */
package com.torrevex.njb.db.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torrevex.njb.util.Logger;
import com.torrevex.njb.util.Reflection;

import java.util.ArrayList;

/**
 * 数据库操作类
 * 
 */
public class SQLiteHelper extends SQLiteOpenHelper {
	/**
	 * 数据表接口，任何操作数据库表的DAL层都需要实现这些方法
	 * 
	 */
	public static interface SQLiteDataTable {
		/**
		 * 创建数据库时创建表信息
		 * 
		 * @param db
		 *            数据库
		 */
		public abstract void onCreate(SQLiteDatabase db);

		/**
		 * 升级数据库时更新信息
		 * 
		 * @param db
		 */
		public abstract void onUpgrade(SQLiteDatabase db);
	}

	private Context mContext;
	private static SQLiteDateBaseConfig mSqLiteDateBaseConfig;
	private static SQLiteHelper mSQLiteHelper;
	private static final String TAG = "SQLiteHelper";

	/**
	 * The config must be assigned before the constructor runs, because the constructor's super
	 * call reads the name and version from it; only the first call's Context is used.
	 */
	public static SQLiteHelper newInstance(Context pContext) {
		if (mSQLiteHelper == null) {
			mSqLiteDateBaseConfig = SQLiteDateBaseConfig.getInstance(pContext);
			mSQLiteHelper = new SQLiteHelper(pContext);
		}
		return mSQLiteHelper;
	}

	/**
	 * 单例化
	 * 
	 * @param context
	 */
	private SQLiteHelper(Context context) {
		super(context, mSqLiteDateBaseConfig.getDataBaseName(), null, mSqLiteDateBaseConfig.getVersion());
		this.mContext = context;
	}

	/**
	 * 单例化
	 * 
	 * @param context
	 * @param name
	 * @param factory
	 * @param version
	 */
	private SQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.mContext = context;
	}

	/**
	 * 创建数据库
	 * 
	 * @param db
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		Logger.i(TAG, "新建数据库");
		ArrayList<String> _tablesString = mSqLiteDateBaseConfig.getTables();
		for (int i = 0; i < _tablesString.size(); i++) {
			// Each listed class must have a constructor taking one Context and must implement
			// SQLiteDataTable, or the cast fails.
			SQLiteDataTable _Table = (SQLiteDataTable) Reflection.newInstance(_tablesString.get(i),
					new Object[] { mContext }, new Class[] { Context.class });
			_Table.onCreate(db);
		}
	}

	/**
	 * 升级数据时执行的方法
	 * 
	 * @param db
	 *            数据库对象
	 * @param oldVersion
	 *            更新前的版本号
	 * @param newVersion
	 *            更新后的版本号
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.i(TAG, "升级数据库：oldversion=" + oldVersion + "--->newVersion=" + newVersion);
		ArrayList<String> _tablesString = mSqLiteDateBaseConfig.getTables();
		for (int i = 0; i < _tablesString.size(); i++) {
			SQLiteDataTable _Table = (SQLiteDataTable) Reflection.newInstance(_tablesString.get(i),
					new Object[] { mContext }, new Class[] { Context.class });
			// The old and new version numbers are only logged; each table's onUpgrade receives
			// only the database.
			_Table.onUpgrade(db);
		}
	}
}
