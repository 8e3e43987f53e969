/*
 * Stores Contact_user records in a local Contact_user table: it creates the table, converts a
 * contact to column values for insert and update, builds filter queries by name or type, and turns
 * each cursor row back into a Contact_user. Writes and deletes take the table name from
 * getTableNameAndPK. Column names written in createParams and read in findModel must match those
 * created in onCreate.
 */
package com.torrevex.njb.db.sqlitedal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torrevex.njb.bean.Contact_user;
import com.torrevex.njb.db.base.SQLiteDALBase;

import java.util.List;

/**
 * 负责通讯录数据访问
 */
public class ContactsSQLiteDAL extends SQLiteDALBase {
    /**
     * Matches the table name written literally in onCreate and in getcontact_user.
     */
    public static final String TABLE_NAME ="Contact_user";

    public ContactsSQLiteDAL(Context pContext) {
        super(pContext);
    }

    /**
     * 新增一条数据
     *
     * @param contact_user
     * @return
     */
    public boolean insertcontact(Contact_user contact_user) {
        ContentValues _ContentValues = createParams(contact_user);
        // A returned row id above zero counts as success.
        return getDataBase().insert(getTableNameAndPK()[0], null, _ContentValues) > 0;
    }

    /**
     * 删除
     *
     * @param pCondition
     * @return
     */
    public boolean deletecontacts(String pCondition) {
        return delete(getTableNameAndPK()[0], pCondition);
    }

    /**
     * 更新数据
     *
     * @param contact_user
     * @param pCondition
     * @return
     */
    public boolean updatecontacts(Contact_user contact_user, String pCondition) {
        ContentValues _ContentValues = createParams(contact_user);
        // pCondition is passed as the where clause with no bound arguments; the result is true
        // only if at least one row changed.
        return getDataBase().update(getTableNameAndPK()[0], _ContentValues, pCondition, null) > 0;
    }

    /**
     * 根据条件查找联系人
     *
     * @param pCondition 格式：and name=''
     * @return
     */
    public List<Contact_user> getcontact_user(String pCondition) {
        // The fixed 1=1 lets every condition start with and; for example "and Type = 'A'" gives
        // Select * from Contact_user where 1=1 and Type = 'A', and an empty condition selects
        // every row.
        String sqlString = "Select * from Contact_user where 1=1 " + pCondition;
        return getList(sqlString);
    }

    /**
     * 根据名称查找联系人
     *
     * @return
     */
    public List<Contact_user> getName_contact_user(String name) {

        // 转义单引号，防止拼接进SQL的值破坏语句
        return getcontact_user("and Name like '%" + String.valueOf(name).replace("'", "''") + "%'");
    }
    /**
     * 根据类型查找联系人
     *
     * @return
     */
    public List<Contact_user> gettype_contact_user(String type) {
        // Matches Type exactly, with quotes doubled as in the name search; String.valueOf turns a
        // null type into the text null, which is then compared.
        return getcontact_user("and Type = '" + String.valueOf(type).replace("'", "''")+"'");
    }




    /**
     * Index 0 supplies the table name for insertcontact, deletecontacts and updatecontacts; index
     * 1 is not read in this class.
     */
    public String[] getTableNameAndPK() {
        return new String[]{TABLE_NAME, "id"};
    }

    /**
     * @see com.torrevex.njb.db.base.SQLiteDALBase#findModel(android.database.Cursor)
     */
    @Override
    public Object findModel(Cursor pCursor) {
        // Builds a contact from the cursor's current row by column name, so column order does not
        // matter; the _id key column is not copied.
        Contact_user _contact_user = new Contact_user();
        _contact_user.USERID = pCursor.getString(pCursor.getColumnIndex("USERID"));
        _contact_user.Answer = pCursor.getString(pCursor.getColumnIndex("Answer"));
        _contact_user.Area = pCursor.getString(pCursor.getColumnIndex("Area"));
        _contact_user.Hits = pCursor.getString(pCursor.getColumnIndex("Hits"));
        _contact_user.Industry = pCursor.getString(pCursor.getColumnIndex("Industry"));
        _contact_user.Job_title = pCursor.getString(pCursor.getColumnIndex("Job_title"));
        _contact_user.Name = pCursor.getString(pCursor.getColumnIndex("Name"));
        _contact_user.Photo = pCursor.getString(pCursor.getColumnIndex("Photo"));
        _contact_user.Posts = pCursor.getString(pCursor.getColumnIndex("Posts"));
        _contact_user.Solve = pCursor.getString(pCursor.getColumnIndex("Solve"));
        _contact_user.Specializes = pCursor.getString(pCursor.getColumnIndex("Specializes"));
        _contact_user.Unit = pCursor.getString(pCursor.getColumnIndex("Unit"));
        _contact_user.Userrole = pCursor.getString(pCursor.getColumnIndex("Userrole"));
        _contact_user.Type = pCursor.getString(pCursor.getColumnIndex("Type"));
        return _contact_user;
    }

    /**
     * @param db
     * @see com.torrevex.njb.db.base.SQLiteHelper.SQLiteDataTable#onCreate(android.database.sqlite.SQLiteDatabase)
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Declares an autoincrement _id key plus one text column per Contact_user field; USERID is
        // the only required one. SQLite does not enforce the varchar2 lengths, so longer values
        // are stored as given.
        StringBuffer _sb = new StringBuffer();
        _sb.append("Create  TABLE  [Contact_user](");
        _sb.append("[_id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL");
        _sb.append(",[USERID] varchar2(100) NOT NULL");
        _sb.append(",[Name] varchar2(100)");
        _sb.append(",[Answer] varchar2(20)");
        _sb.append(",[Area] varchar2(100)");
        _sb.append(",[Hits] varchar2(20)");
        _sb.append(",[Industry] varchar2(20)");
        _sb.append(",[Job_title] varchar2(20)");
        _sb.append(",[Posts] varchar2(20)");
        _sb.append(",[Solve] varchar2(20)");
        _sb.append(",[Specializes] varchar2(200)");
        _sb.append(",[Unit] varchar2(200)");
        _sb.append(",[Userrole] varchar2(20)");
        _sb.append(",[Type] varchar2(20)");
        _sb.append(",[Photo] varchar2(20));");
        db.execSQL(_sb.toString());
    }

    /**
     * @param db
     * @see com.torrevex.njb.db.base.SQLiteHelper.SQLiteDataTable#onUpgrade(android.database.sqlite.SQLiteDatabase)
     */
    @Override
    public void onUpgrade(SQLiteDatabase db) {

    }

    /**
     * 创建新增或更新参数
     *
     * @return
     */
    public ContentValues createParams(Contact_user contact_user) {
        // Puts every Contact_user field except the key under its column name; null fields are
        // stored as NULL, which for USERID breaks the NOT NULL rule.
        ContentValues _Values = new ContentValues();
        _Values.put("USERID", contact_user.USERID);
        _Values.put("Name", contact_user.Name);
        _Values.put("Answer", contact_user.Answer);
        _Values.put("Area", contact_user.Area);
        _Values.put("Hits", contact_user.Hits);
        _Values.put("Industry", contact_user.Industry);
        _Values.put("Job_title", contact_user.Job_title);
        _Values.put("Posts", contact_user.Posts);
        _Values.put("Solve", contact_user.Solve);
        _Values.put("Specializes", contact_user.Specializes);
        _Values.put("Unit", contact_user.Unit);
        _Values.put("Userrole", contact_user.Userrole);
        _Values.put("Photo", contact_user.Photo);
        _Values.put("Type", contact_user.Type);
        return _Values;
    }

}
