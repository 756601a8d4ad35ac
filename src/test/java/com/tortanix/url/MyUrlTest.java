/*
 * Checks MyUrl end to end against the Server rule. Each test builds an AndroidSystem, posts a
 * request bean through MyUrl with a Replies listener, runs the system's network step, then reads
 * back what the listener was given. Replies keeps callbacks in arrival order, so index 0 holds the
 * first one.
 */
package com.tortanix.url;

import com.tortanix.AndroidSystem;
import com.tortanix.Server;
import com.tortanix.Users;
import com.tortanix.requestbean.LoginBean;
import com.tortanix.responsebean.Login_Bean;
import com.squareup.okhttp.Request;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** MyUrl against the server replacement: signed requests and the replies its listener gets. */
@RunWith(RobolectricTestRunner.class)
public class MyUrlTest {
	@Rule
	public Server server = new Server();

	/** Replies as the listener got them: responses, and errors as "staCode tag". */
	public static class Replies implements UrlTool.IBtnUrl {
		public final List<HashMap<String, Object>> responses = new ArrayList<>();
		public final List<String> errors = new ArrayList<>();

		@Override
		public void response(HashMap<String, Object> result) {
			// The copy is shallow, but it keeps a recorded reply intact if the caller later reuses
			// and refills its map.
			responses.add(new HashMap<>(result));
		}

		@Override
		public void error(int staCode, String tag) {
			errors.add(staCode + " " + tag);
		}
	}

	public static Replies post(AndroidSystem system, Object bean) throws Exception {
		Replies replies = new Replies();
		new MyUrl(system.app, replies).MyPostAsyn(bean);
		// The system's network step runs before returning, so the caller reads the listener's
		// callbacks for this post and not empty lists.
		system.network();
		return replies;
	}

	static LoginBean login(String phone, String password) {
		LoginBean bean = new LoginBean();
		bean.setLoginName(phone);
		bean.setPassword(password);
		return bean;
	}

	@Test
	public void loginGetsTheAccount() throws Exception {
		AndroidSystem system = new AndroidSystem();
		Users.register(system, server, "13900000001", "apple123", "阿明");
		Replies replies = post(system, login("13900000001", "apple123"));
		assertTrue(replies.errors.isEmpty());
		Login_Bean account = (Login_Bean) replies.responses.get(0).get("Login_Bean");
		assertEquals("阿明", account.getNickName());
		assertEquals(3, account.getIconId());
		assertEquals("13900000001", account.getMobilePhone());
		assertTrue(account.getUserId() > 0 && account.getAppCookie().length() > 0);
	}

	@Test
	public void wrongPasswordReachesErrorWithTheServersStaCode() throws Exception {
		AndroidSystem system = new AndroidSystem();
		Users.register(system, server, "13900000002", "apple123", "阿亮");
		Replies replies = post(system, login("13900000002", "apple124"));
		assertTrue(replies.responses.isEmpty());
		// Errors are recorded as staCode, a space, then the tag, so this expects code 222002 for
		// the "login" tag and no response at all.
		assertEquals("222002 login", replies.errors.get(0));
	}

	@Test
	public void failureWithoutMessageReachesError() throws Exception {
		AndroidSystem system = new AndroidSystem();
		Replies replies = new Replies();
		// This calls onFailure directly with an IOException that has no message. The request's tag
		// "login" becomes the error's tag, and -1000 is the code expected when there is no
		// message.
		new MyUrl(system.app, replies).onFailure(new Request.Builder().url(Paths.HOST).tag("login").build(), new IOException());
		assertEquals("-1000 login", replies.errors.get(0));
	}
}
