/*
 * Checks the two SQLite helpers, SendPoiTask_Bean_db and IbluzBean_db, on the Robolectric
 * application Context: rows are inserted, read back by queryPage from a row offset, and removed
 * with deleteAll. The tests pin the order each query returns, its page size of ten and the fields
 * kept.
 */
package com.tortanix.db;

import android.content.Context;

import com.tortanix.ibluz.IbluzBean;
import com.tortanix.responsebean.SendPoiTask_Bean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The stored pushed destinations and USB tracks: save, query by page, delete. */
@RunWith(RobolectricTestRunner.class)
public class DbTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void pushedDestinationsNewestFirstByPage() {
		for (int i = 0; i < 12; i++) {
			SendPoiTask_Bean b = new SendPoiTask_Bean();
			// Since 7 and 12 share no factor, (i*7)%12 gives each second 0 to 11 once: 0, 7, 2, 9,
			// 4, 11, 6, 1, 8, 3, 10, 5.
			b.askTime = String.format("2025-01-01 10:00:%02d", (i * 7) % 12);// saved out of order
			b.addName = "目的地" + (i * 7) % 12;
			b.x = "116.4";
			SendPoiTask_Bean_db.insert(context, b);
		}
		List<SendPoiTask_Bean> page = SendPoiTask_Bean_db.queryPage(context, 0);
		assertEquals(10, page.size());
		// Newest first: offset 0 holds seconds 11 down to 2.
		assertEquals("目的地11", page.get(0).getAddName());
		assertEquals("目的地2", page.get(9).getAddName());
		assertEquals("116.4", page.get(0).x);
		// Offset 10 holds the remaining seconds, 1 then 0.
		page = SendPoiTask_Bean_db.queryPage(context, 10);
		assertEquals(2, page.size());
		assertEquals("目的地1", page.get(0).getAddName());
		assertEquals("目的地0", page.get(1).getAddName());
		SendPoiTask_Bean_db.deleteAll(context);
		assertTrue(SendPoiTask_Bean_db.queryPage(context, 0).isEmpty());
	}

	private void storeTracks(int count) {
		for (int i = 1; i <= count; i++) {
			IbluzBean b = new IbluzBean();
			b.name = "歌" + i + ".mp3";
			b.Myindex = i;
			IbluzBean_db.insert(context, b);
		}
	}

	@Test
	public void usbTracksKeepTheirNumbers() {
		storeTracks(2);
		List<IbluzBean> list = IbluzBean_db.queryPage(context, 0);
		assertEquals(2, list.size());
		assertEquals("歌2.mp3", list.get(1).getName());
		assertEquals(2, list.get(1).Myindex);// stored as text, read back as a number
		// The argument is a row offset, not a page number: offset 1 of two rows leaves one.
		assertEquals(1, IbluzBean_db.queryPage(context, 1).size());
		IbluzBean_db.deleteAll(context);
		assertTrue(IbluzBean_db.queryPage(context, 0).isEmpty());
	}

	@Test
	public void usbTracksComeTenAPage() {
		storeTracks(25);
		List<IbluzBean> page = IbluzBean_db.queryPage(context, 10);
		assertEquals(10, page.size());
		// Tracks come in insertion order, so offset 10 starts at track 11 and offset 20 leaves 21
		// to 25.
		assertEquals(11, page.get(0).Myindex);
		assertEquals(5, IbluzBean_db.queryPage(context, 20).size());
	}
}
