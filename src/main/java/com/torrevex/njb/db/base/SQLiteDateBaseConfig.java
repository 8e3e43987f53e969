/*
 * Holds the fixed database name and version and turns the class names listed in the
 * SQLiteDALClassName string array into fully qualified DAL class names. One instance is shared,
 * and SQLiteHelper reads all three values from it.
 */
package com.torrevex.njb.db.base;

import android.content.Context;

import com.torrevex.njb.R;

import java.util.ArrayList;

/**
 * 
 * 负责配置数据库参数：名称，版本号、表等信息
 * 
 */
public class SQLiteDateBaseConfig {

	private static SQLiteDateBaseConfig s_Instance;
	private Context mContext;// 当前上下文
	/** 数据库名 */
	private static final String DATABASE_NAME = "wisdom.db";
	/** 数据库版本 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * Only the first call creates the instance, so the Context given then is the one kept; later
	 * Context arguments are ignored.
	 */
	public static SQLiteDateBaseConfig getInstance(Context pContext) {
		if (s_Instance == null) {
			return s_Instance = new SQLiteDateBaseConfig(pContext);
		}
		return s_Instance;
	}

	/**
	 * 单例化
	 * 
	 * @param pContext
	 */
	private SQLiteDateBaseConfig(Context pContext) {
		this.mContext = pContext;
	}

	/**
	 * 获取数据库名称
	 * 
	 * @return 数据库的名称
	 */
	public String getDataBaseName() {
		return DATABASE_NAME;
	}

	/**
	 * 获取数据库版本号
	 * 
	 * @return 数据库的版本号
	 */
	public int getVersion() {
		return DATABASE_VERSION;
	}

	/**
	 * 
	 * 获取表名，需要配置到values/arrays.xml中(注意：特殊标识，不要修改)
	 * 
	 * @return
	 */
	public ArrayList<String> getTables() {
		ArrayList<String> _tableStrings = new ArrayList<String>();
		String[] _SQLiteDALClassName = mContext.getResources().getStringArray(R.array.SQLiteDALClassName);
		// Example: with package name com.torrevex.njb and an entry ContactsSQLiteDAL, the result
		// is com.torrevex.njb.db.sqlitedal.ContactsSQLiteDAL.
		String _PackageName = new StringBuilder(mContext.getPackageName()).append(".db.sqlitedal.").toString();
		for (int i = 0; i < _SQLiteDALClassName.length; i++) {
			_tableStrings.add(new StringBuilder(_PackageName).append(_SQLiteDALClassName[i]).toString());
		}
		return _tableStrings;
	}
}
