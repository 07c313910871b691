/*
 * Checks CommonService as its callers use it, through a new service built on the Robolectric
 * application before every test. Rows are written through one overload and read through another.
 * This shows that a key given as a long, an int or a String finds the same row, and that a keyless
 * read returns the single row a replacing insert leaves. The insert and common* families read each
 * other's rows. The last test deletes at three widths in turn: one key, one type, then everything.
 */
package com.talsanor.browser.db.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.talsanor.browser.config.CommonDBType;
import com.talsanor.browser.entity.Filter;
import com.talsanor.browser.entity.user.UserInfo;
import com.talsanor.browser.util.SerializeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The store as its callers use it: keys written as one type and read as another, keyless reads,
 * paged lists and the common* family.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonServiceTest {

	/**
	 * Rebuilt in setUp, so no test holds a service another test made.
	 */
	private CommonService service;

	@Before
	public void setUp() {
		service = new CommonService(RuntimeEnvironment.getApplication());
	}

	/**
	 * Gives each Filter a target derived from its source, so a read can be traced to its row by
	 * the target alone; filter("a.example") has target "a.example/target".
	 */
	private static Filter filter(String source) {
		Filter filter = new Filter();
		filter.setSource(source);
		filter.setTarget(source + "/target");
		return filter;
	}

	@Test
	public void keyWrittenAsLongIsReadAsString() {
		// NewHomeActivity stores USER_COLLECTION under Customer.talsanorId and reads it with id + ""
		service.insert(CommonDBType.USER_COLLECTION, 42L, new ArrayList<String>(Arrays.asList("a", "b")));
		// A second key of the same type, so the read at 42 must pick its row by key and not just
		// return the latest row of the type.
		service.insert(CommonDBType.USER_COLLECTION, 43L, new ArrayList<String>(Arrays.asList("other")));

		// 42 + "" is "42", yet it finds the row written under 42L, so the two key types are
		// expected to match.
		assertEquals(Arrays.asList("a", "b"), service.getObjectData(CommonDBType.USER_COLLECTION, 42 + ""));
		// A key never written reads as null, not as an empty list.
		assertNull(service.getObjectData(CommonDBType.USER_COLLECTION, "44"));
	}

	@Test
	public void pagedListKeepsItsNextAndIsReadByLongKey() {
		// PersonSubActivity writes with talsanorID + "" and reads with the long id
		service.insert(CommonDBType.USER_FOLLOWS, 9 + "", 0, 3, new ArrayList<String>(Arrays.asList("x")));

		// Written under "9" with next 3 and read back with 9L: both the list and its next survive
		// the change of key type.
		assertEquals(Arrays.asList("x"), service.getListData(CommonDBType.USER_FOLLOWS, 9L));
		assertEquals(3, service.getNext(CommonDBType.USER_FOLLOWS, 9L));
		// A type with no row for the key gives a next of 0.
		assertEquals(0, service.getNext(CommonDBType.USER_FANS, 9L));
	}

	@Test
	public void keylessReadGivesTheLatestRowAndInsertReplaces() {
		// ContactFragment writes under a count and reads without a key
		service.insert(CommonDBType.USER_CONTACT_REGISTED, 2, new ArrayList<String>(Arrays.asList("old")));
		// Two counts, 2 then 5, and then a read with no key: only the later list comes back.
		service.insert(CommonDBType.USER_CONTACT_REGISTED, 5, new ArrayList<String>(Arrays.asList("new")));
		assertEquals(Arrays.asList("new"), service.getListData(CommonDBType.USER_CONTACT_REGISTED));

		UserInfo first = new UserInfo();
		first.setNickName("first");
		service.insert(CommonDBType.TYPE_OF_USER_DATA, first);
		UserInfo second = new UserInfo();
		second.setNickName("second");
		service.insert(CommonDBType.TYPE_OF_USER_DATA, second);
		assertEquals("second", ((UserInfo) service.getObjectData(CommonDBType.TYPE_OF_USER_DATA)).getNickName());
		// One element, not two: the second user insert replaced the first row instead of adding
		// one.
		assertEquals(1, ((List<?>) service.commonGetListData(CommonDBType.TYPE_OF_USER_DATA)).size());

		// EditProfileActivity replaces the stored user in place
		second.setNickName("edited");
		// commonUpdateData takes the serialized user and no key, and the keyless read then sees
		// the edited nickname.
		service.commonUpdateData(CommonDBType.TYPE_OF_USER_DATA, SerializeUtil.serializeObject(second));
		assertEquals("edited", ((UserInfo) service.getObjectData(CommonDBType.TYPE_OF_USER_DATA)).getNickName());
	}

	@Test
	public void bothFamiliesShareOneStoreAndListEveryRow() {
		// NewHomeActivity writes filters with insert, HomeActivity with commonInsertData; both read commonGetListData
		service.insert(CommonDBType.TYPE_OF_FILTER_URL_DATA, "a.example", filter("a.example"));
		// Serialized bytes, a key and a timestamp, stored next to the row that insert wrote.
		service.commonInsertData(CommonDBType.TYPE_OF_FILTER_URL_DATA, SerializeUtil.serializeObject(filter("b.example")),
				"b.example", System.currentTimeMillis());

		List<?> filters = (List<?>) service.commonGetListData(CommonDBType.TYPE_OF_FILTER_URL_DATA);
		assertEquals(2, filters.size());
		// The row written second, through commonInsertData, is expected first in the list.
		assertEquals("b.example", ((Filter) filters.get(0)).getSource());
		// The insert-written row read by its key through the common* reader, with its target
		// intact.
		assertEquals("a.example/target",
				((Filter) service.commonGetObjectData(CommonDBType.TYPE_OF_FILTER_URL_DATA, "a.example")).getTarget());
		// A type with no rows gives null from commonGetListData, not an empty list.
		assertNull(service.commonGetListData(CommonDBType.TYPE_OF_HISTORY_DATA));
	}

	@Test
	public void deletesByKeyByTypeAndAll() {
		service.insert(CommonDBType.TYPE_OF_HISTORY_DATA, "title", "http://a");
		service.insert(CommonDBType.TYPE_OF_OTHER_USER_DATA, "7_user", "u7");
		service.insert(CommonDBType.TYPE_OF_OTHER_USER_DATA, "8_user", "u8");
		// isHistoryItemExist finds the history row by the key it was written with.
		assertTrue(service.isHistoryItemExist(CommonDBType.TYPE_OF_HISTORY_DATA, "title"));

		// Deleting one key of a type leaves that type's other key untouched.
		service.commonDeleteData(CommonDBType.TYPE_OF_OTHER_USER_DATA, "7_user");
		assertNull(service.getObjectData(CommonDBType.TYPE_OF_OTHER_USER_DATA, "7_user"));
		assertEquals("u8", service.getObjectData(CommonDBType.TYPE_OF_OTHER_USER_DATA, "8_user"));

		// Deleting by type clears only history; the remaining other-user row is still what the
		// keyless read returns.
		service.commonDeleteData(CommonDBType.TYPE_OF_HISTORY_DATA);
		assertFalse(service.isHistoryItemExist(CommonDBType.TYPE_OF_HISTORY_DATA, "title"));
		assertEquals("u8", service.getObjectData(CommonDBType.TYPE_OF_OTHER_USER_DATA));

		// The call with no arguments clears every type.
		service.commonDeleteData();
		assertNull(service.getObjectData(CommonDBType.TYPE_OF_OTHER_USER_DATA));
	}
}
