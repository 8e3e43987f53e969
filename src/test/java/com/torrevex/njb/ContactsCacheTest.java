/*
 * Exercises the contacts cache on the fresh database Robolectric gives each test: inserting one
 * contact or a batch, looking contacts up by type or by part of a name, and clearing everything.
 */
package com.torrevex.njb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torrevex.njb.bean.Contact_user;
import com.torrevex.njb.db.base.ContactsBusiness;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 18: the contacts cache on a fresh database. */
@RunWith(RobolectricTestRunner.class)
public class ContactsCacheTest {

	/**
	 * Type and Userrole get the same value, so a lookup by type can be checked against either
	 * field.
	 */
	private static Contact_user contact(String userId, String name, String type) {
		Contact_user user = new Contact_user();
		user.USERID = userId;
		user.Name = name;
		user.Type = type;
		user.Userrole = type;
		return user;
	}

	@Test
	public void cacheStoresFindsAndClearsContacts() {
		ContactsBusiness cache = new ContactsBusiness(RuntimeEnvironment.getApplication());
		assertTrue(cache.insertContact(contact("1", "王建国", "首席专家")));
		assertTrue(cache.insertDepartList(Arrays.asList(contact("2", "O'Brien", "专家"), contact("3", "李秀英", "组长"))));
		// A batch in which one contact lacks a USERID reports false and stores none of the batch,
		// not even its valid first entry, as the next line checks.
		assertFalse(cache.insertDepartList(Arrays.asList(contact("4", "赵丽", "专家"), contact(null, "无名", "专家"))));
		assertNull(cache.getContactByName("赵丽"));

		assertEquals("李秀英", cache.getContactByType("组长").Name);
		assertEquals("组长", cache.getContactByType("组长").Userrole);
		// A fragment of a name containing an apostrophe still finds its contact. So name lookup
		// matches part of a name, and the quote does not break it.
		assertEquals("2", cache.getContactByName("O'Bri").USERID);
		assertNull(cache.getContactByType("联络员"));

		cache.delete();
		assertNull(cache.getContactByName("王建国"));
	}
}
