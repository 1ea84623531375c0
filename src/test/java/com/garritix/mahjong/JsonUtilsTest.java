/*
 * Checks that safeGetUserInfo reads id, imei and model from the nested "user" object and leaves
 * host null when it is absent. Without a "user" key it still returns a user, with id -1 and a null
 * imei. safeGetBoolean gives the default for a missing key.
 */
package com.garritix.mahjong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.garritix.mahjong.status.User;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

	@Test
	public void userInfoIsReadAndAMissingUserFallsBack() throws Exception {
		User u = JsonUtils.safeGetUserInfo(new JSONObject(
				"{\"user\":{\"id\":7,\"imei\":\"35\",\"model\":\"M1\",\"brand\":\"B\",\"tags\":\"t\"}}"));
		assertEquals(7, u.id);
		assertEquals("35", u.imei);
		assertEquals("M1", u.model);
		assertNull(u.host);
		u = JsonUtils.safeGetUserInfo(new JSONObject("{\"other\":{}}"));
		assertEquals(-1, u.id);
		assertNull(u.imei);
		assertEquals(true, JsonUtils.safeGetBoolean(new JSONObject("{}"), "flag", true));
	}
}
