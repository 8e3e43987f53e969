/*
 * Wraps ContactsSQLiteDAL with contact operations: single or batched inserts, lookups that return
 * the first matching contact or null, and a delete call on the contact table. Each instance builds
 * its own DAL from the given Context.
 */
package com.torrevex.njb.db.base;

import android.content.Context;

import com.torrevex.njb.bean.Contact_user;
import com.torrevex.njb.db.sqlitedal.ContactsSQLiteDAL;

import java.util.List;

public class ContactsBusiness {
	private ContactsSQLiteDAL mContactsSQLiteDAL;

	public ContactsBusiness(Context pContext) {
		mContactsSQLiteDAL = new ContactsSQLiteDAL(pContext);
	}

	/**
	 * 添加Contacts_user
	 * 
	 * @param bean
	 * @return
	 */
	public boolean insertContact(Contact_user bean) {
		return mContactsSQLiteDAL.insertcontact(bean);
	}



	/**
	 * 在一个事务中添加联系人列表
	 * 
	 * @param pContactss
	 * @return
	 */
	public boolean insertDepartList(List<Contact_user> pContactss) {
		// All inserts share one transaction, marked successful only after every insert returns
		// true; endTransaction in finally runs on every exit, including an early false or an
		// exception such as a null list. An empty list is marked successful and returns true.
		mContactsSQLiteDAL.beginTransaction();
		try {
			int count = pContactss.size();
			for (int i = 0; i < count; i++) {
				if (!mContactsSQLiteDAL.insertcontact(pContactss.get(i))) {
					return false;
				}
			}
			mContactsSQLiteDAL.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			mContactsSQLiteDAL.endTransaction();
		}
	}

    public Contact_user getContactByType(String pContactType) {
        List<Contact_user> contactss_list = mContactsSQLiteDAL.gettype_contact_user(pContactType);
        if (contactss_list.size() == 0) {
            return null;
        }
        return mContactsSQLiteDAL.gettype_contact_user(pContactType).get(0);
    }
    public Contact_user getContactByName(String pContactName) {
        List<Contact_user> contactss_list = mContactsSQLiteDAL.getName_contact_user(pContactName);
        if (contactss_list.size() == 0) {
            return null;
        }
        return mContactsSQLiteDAL.getName_contact_user(pContactName).get(0);
    }

	/**
	 * 删除缓存
	 */
	public void delete() {
		mContactsSQLiteDAL.delete(ContactsSQLiteDAL.TABLE_NAME, "");
	}
}
