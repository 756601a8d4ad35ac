package com.tortanix.tool;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Examination's limits (its messages are tested where the account screens show them). */
@RunWith(RobolectricTestRunner.class)
public class ExaminationTest {
	@Test
	public void limits() {
		Context c = RuntimeEnvironment.getApplication();
		MyToast.cancel(c);// a toast kept from another test would be reused
		assertTrue(Examination.MobilePhone(c, "13800000000"));
		assertFalse(Examination.MobilePhone(c, "1380000000"));
		assertFalse(Examination.MobilePhone(c, "138000000000"));
		assertFalse(Examination.MobilePhone(c, "23800000000"));
		assertTrue(Examination.PassWord(c, "123456"));
		assertTrue(Examination.PassWord(c, "1234567890123456"));
		assertFalse(Examination.PassWord(c, "12345"));
		assertFalse(Examination.PassWord(c, "12345678901234567"));
		// the length is checked before the two passwords are compared
		assertFalse(Examination.PassWord(c, "12345", "12346"));
		assertEquals("密码长度应为6-16位", ShadowToast.getTextOfLatestToast());
		assertFalse(Examination.PassWord(c, "123456", "123457"));
		assertTrue(Examination.PassWord(c, "123456", "123456"));
		assertFalse(Examination.NickName(c, "   "));
		assertTrue(Examination.NickName(c, " 小王 "));
		assertFalse(Examination.MyPassWord(c, "123456", "1234567"));
	}
}
