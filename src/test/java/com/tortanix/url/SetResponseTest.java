/*
 * Checks SetResponse.set, which takes a reply body and a Paths tag and returns a map. The map
 * holds the tag under "tag" and the parsed results under names such as "Login_Bean" or
 * "List<MyTraBean>". One SetResponse instance serves every call, so later assertions also show
 * that nothing from an earlier call remains. The cases cover parsed beans, defaults for absent
 * fields, lists, absent parts that give null or throw, and a body passed through unparsed.
 */
package com.tortanix.url;

import com.tortanix.responsebean.GetAppVersionInfo_Bean;
import com.tortanix.responsebean.Login_Bean;
import com.tortanix.responsebean.SendInstructions_Bean;
import com.tortanix.responsebean.UserRelevanceInfo;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

/** SetResponse: what each tag's reply gives the screens. */
@RunWith(RobolectricTestRunner.class)
public class SetResponseTest {
	/**
	 * Shared across calls, so reuse of its result map is exercised.
	 */
	private final SetResponse response = new SetResponse();

	@Test
	public void accountAndAppReplies() throws Exception {
		HashMap<String, Object> m = response.set("{\"retCode\":1,\"userId\":10001,\"appCookie\":\"abcdefgh\","
				+ "\"macId\":\"10001\",\"nickName\":\"小王\"}", Paths.M_LOGIN);
		assertEquals(Paths.M_LOGIN, m.get("tag"));
		Login_Bean login = (Login_Bean) m.get("Login_Bean");
		assertEquals(10001, login.getUserId());
		assertEquals("abcdefgh", login.getAppCookie());
		assertEquals("10001", login.getMacId());
		assertEquals(1, (int) login.getLogstate());// no logstate in the reply: logged in
		assertEquals("1", response.set("{\"retCode\":1,\"qualified\":\"1\"}", Paths.M_addSerial).get("qualified"));
		// An absent "qualified" field defaults to "0" rather than being left out.
		assertEquals("0", response.set("{\"retCode\":1}", Paths.M_addSerial).get("qualified"));
		m = response.set("{\"retCode\":1,\"verCode\":\"1.2\",\"downloadUrl\":\"u\"}", Paths.M_getAppVersionInfo);
		assertEquals("1.2", ((GetAppVersionInfo_Bean) m.get("GetAppVersionInfo_Bean")).getVerCode());
		// a tag with nothing to parse gives only the tag; the map is reused, so nothing is left from before
		assertEquals(1, response.set("{\"retCode\":1}", Paths.M_SetRegistrationId).size());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void listsAndMissingParts() throws Exception {
		assertEquals(2, ((List<?>) response.set("{\"trackList\":[{},{}]}", Paths.M_getTrackInfo).get("List<MyTraBean>")).size());
		// For the track tag, a missing "trackList" throws JSONException. The relevance and
		// car-location tags below give a null entry instead.
		assertThrows(JSONException.class, () -> response.set("{\"retCode\":1}", Paths.M_getTrackInfo));
		HashMap<String, Object> m = response.set("{\"retDesc\":\"ok\",\"electronicFenceInfo\":[{}]}", Paths.M_getEnclosure);
		assertEquals(1, ((List<?>) m.get("List<ElectronicFenceInfoBean>")).size());
		m = response.set("{\"userRelevanceInfo\":[{\"macId\":\"7\"}]}", Paths.M_GetRelevanceMacInfo);
		assertEquals("7", ((List<UserRelevanceInfo>) m.get("List<UserRelevanceInfo>")).get(0).getMacId());
		assertNull(response.set("{}", Paths.M_GetRelevanceMacInfo).get("List<UserRelevanceInfo>"));
		assertNull(response.set("{}", Paths.M_GetCarLocation).get("GetCarLocation_Bean"));
		m = response.set("{\"status\":2,\"data\":\"x\"}", Paths.M_SendInstructions);
		assertEquals(2, (int) ((SendInstructions_Bean) m.get("SendInstructions_Bean")).getStatus());
		assertEquals("x", m.get("data"));
		// For this tag, a missing "data" field gives an empty string under "data".
		assertEquals("", response.set("{}", Paths.M_deleteEnclosureInfo).get("data"));
		// GetAllAlarmInfo is not parsed: the whole body comes back unchanged under "response".
		assertEquals("{\"a\":1}", response.set("{\"a\":1}", Paths.M_GetAllAlarmInfo).get("response"));
	}
}
