package com.tortanix.udp;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Parcel;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.tortanix.bdmap_tool.MapUtil;
import com.tortanix.url.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The UDP frames: the heartbeat as UdpSockUpData builds it, the server's commands as UdpSockDownData reads them. */
@RunWith(RobolectricTestRunner.class)
public class UdpFrameTest {
	private DatagramSocket server;

	@Before
	public void setUp() throws Exception {
		server = new DatagramSocket(0, InetAddress.getLoopbackAddress());
		server.setSoTimeout(5000);
		Paths.UDP_IP = InetAddress.getLoopbackAddress().getHostAddress();
		Paths.UDP_PORT = server.getLocalPort();
	}

	@After
	public void tearDown() {
		server.close();
	}

	@Test
	public void heartbeatFrame() throws Exception {
		UdpSockUpData up = new UdpSockUpData(RuntimeEnvironment.getApplication());
		up.SetMacId("305419896");
		up.SetAppCooke("ABCDEFGH");
		assertTrue(up.SendTransData(0, null, false));
		byte[] f = receive();
		assertEquals(50, f.length);
		// AA, length after AA (49), io 57, first time, version, source, spare, mac, cookie, trans block 00 03 00
		assertArrayEquals(bytes("AA 00 31 39 01 00 00 00 12 34 56 78 41 42 43 44 45 46 47 48 00 03 00 80"),
				Arrays.copyOf(f, 24));
		// no location: zero position, speed and direction, the phone's UTC clock, zero cell
		assertArrayEquals(new byte[12], Arrays.copyOfRange(f, 24, 36));
		assertArrayEquals(new byte[7], Arrays.copyOfRange(f, 42, 49));
		assertEquals(xor(f, 1, 49), f[49]);
	}

	@Test
	public void heartbeatWithLocation() throws Exception {
		IfengStarUdpApi api = new IfengStarUdpApi(RuntimeEnvironment.getApplication());
		assertTrue(api.SendUpdCmd(fix("2025-06-01 10:00:00"), 0, null, "305419896", "ABCDEFGH"));
		assertEquals((byte) 0x80, receive()[23]);// the first fix is not marked fresh
		assertTrue(api.SendUpdCmd(fix("2025-06-01 03:10:11"), 0, null, "305419896", "ABCDEFGH"));
		byte[] f = receive();
		assertEquals((byte) 0x81, f[23]);// a newer fix is
		LatLng gps = MapUtil.convertBaiduToGPS(new LatLng(39.9, 116.4));
		ByteBuffer b = ByteBuffer.wrap(f, 24, 12);
		assertEquals((int) (gps.longitude * 600000), b.getInt());
		assertEquals((int) (gps.latitude * 600000), b.getInt());
		assertEquals(13, b.getShort());// km/h
		assertEquals(270, b.getShort());// degrees
		// the fix's Beijing time 2025-06-01 03:10:11 as UTC: the day before, 19:10:11
		assertArrayEquals(new byte[] { 25, 5, 31, 19, 10, 11 }, Arrays.copyOfRange(f, 36, 42));
		assertEquals(xor(f, 1, f.length - 1), f[f.length - 1]);
	}

	@Test
	public void escapingDataAndWhatIsNotSent() throws Exception {
		UdpSockUpData up = new UdpSockUpData(RuntimeEnvironment.getApplication());
		assertFalse(up.SendTransData(0, null, false));// no user yet
		up.SetAppCooke("ABCDEFGH");
		up.SetMacId("0");
		assertFalse(up.SendTransData(0, null, false));
		up.SetMacId("not a number");
		assertFalse(up.SendTransData(0, null, false));
		// AA and EF after the start byte go as EF 45 and EF 00; the length counts the bytes before escaping
		up.SetMacId(String.valueOf(0xAAEF0001L));
		assertTrue(up.SendTransData(0, null, false));
		byte[] f = receive();
		assertEquals(52, f.length);
		assertArrayEquals(bytes("AA 00 31"), Arrays.copyOf(f, 3));
		assertArrayEquals(bytes("EF 45 EF 00 00 01"), Arrays.copyOfRange(f, 8, 14));
		// a navigation result ack (256) goes as command 5, sub-command 1, then its text
		up.SetMacId("305419896");
		assertTrue(up.SendTransData(256, "ok", false));
		f = receive();
		assertArrayEquals(bytes("00 34"), Arrays.copyOfRange(f, 1, 3));
		assertArrayEquals(bytes("00 06 05 01 6F 6B 80"), Arrays.copyOfRange(f, 20, 27));
	}

	@Test
	public void serverCommands() throws Exception {
		UdpSockDownData down = new UdpSockDownData(RuntimeEnvironment.getApplication());
		ShadowLog.clear();
		assertTrue(down.ParaData(down(3, new byte[0])));
		assertEquals(3, down.GetParaCmd());
		assertEquals("", down.GetCurRevData());
		assertTrue(down.ParaData(down(1, "导航".getBytes(Charset.forName("GBK")))));
		assertEquals(1, down.GetParaCmd());
		assertEquals("导航", down.GetCurRevData());
		assertFalse(checksumLogged());
		// a wrong checksum is logged, not refused
		byte[] bad = down(3, new byte[0]);
		bad[8] ^= 1;
		assertTrue(down.ParaData(bad));
		assertTrue(checksumLogged());
		// refused: another start byte, too short, a length or a command length that does not match
		byte[] f = down(3, new byte[0]);
		f[0] = 0x55;
		assertFalse(down.ParaData(f));
		assertFalse(down.ParaData(Arrays.copyOf(down(3, new byte[0]), 7)));
		f = down(3, new byte[0]);
		f[2] = 9;
		assertFalse(down.ParaData(f));
		f = down(3, new byte[0]);
		f[6] = 4;
		assertFalse(down.ParaData(f));
	}

	@Test
	public void serverCommandsEscapedOrLong() throws Exception {
		UdpSockDownData down = new UdpSockDownData(RuntimeEnvironment.getApplication());
		ShadowLog.clear();
		// AA and EF after the start byte come as EF 45 and EF 00; the length counts the bytes before escaping
		assertTrue(down.ParaData(escape(down(1, "元亠".getBytes(Charset.forName("GBK"))))));
		assertEquals(1, down.GetParaCmd());
		assertEquals("元亠", down.GetCurRevData());
		assertFalse(checksumLogged());
		// a command longer than 127 bytes (length 0x01A0)
		char[] text = new char[408];
		Arrays.fill(text, 'x');
		assertTrue(down.ParaData(down(2, new String(text).getBytes(Charset.forName("GBK")))));
		assertEquals(2, down.GetParaCmd());
		assertEquals(new String(text), down.GetCurRevData());
	}

	@Test
	public void parameterLengthCountsItsBytes() throws Exception {
		UdpSockUpData up = new UdpSockUpData(RuntimeEnvironment.getApplication());
		up.SetMacId("305419896");
		up.SetAppCooke("ABCDEFGH");
		byte[] text = "好".getBytes();
		assertTrue(up.SendTransData(256, "好", false));
		byte[] f = receive();
		assertEquals(49 + 1 + text.length, ByteBuffer.wrap(f, 1, 2).getShort());
		assertEquals(3 + 1 + text.length, ByteBuffer.wrap(f, 20, 2).getShort());
		assertArrayEquals(text, Arrays.copyOfRange(f, 24, 24 + text.length));
		assertEquals((byte) 0x80, f[24 + text.length]);
	}

	@Test
	public void receivingGoesOnAfterStopAndStart() throws Exception {
		IfengStarUdpApi api = new IfengStarUdpApi(RuntimeEnvironment.getApplication());
		final List<Integer> heard = Collections.synchronizedList(new ArrayList<Integer>());
		api.SetUdpResultLinster((cmd, data) -> heard.add(cmd));
		api.startWork();
		api.stopWork();
		api.startWork();
		assertTrue(api.SendUpdCmd(null, 0, null, "305419896", "ABCDEFGH"));
		DatagramPacket p = new DatagramPacket(new byte[1024], 1024);
		server.receive(p);
		byte[] f = down(3, new byte[0]);
		server.send(new DatagramPacket(f, f.length, p.getSocketAddress()));
		for (int i = 0; i < 100 && heard.isEmpty(); i++) {
			Thread.sleep(50);
		}
		assertEquals(Arrays.asList(3), heard);
	}

	@Test
	public void gpsInfoTimes() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		try {
			// the phone in China; its last GPS fix at 03:10:11 there, the day before 19:10:11 UTC
			TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
			LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
			Location fix = new Location(LocationManager.GPS_PROVIDER);
			fix.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-06-01 03:10:11").getTime());
			shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
			GpsInfoTool gps = new GpsInfoTool(lm);
			assertArrayEquals(new byte[] { 25, 5, 31, 19, 10, 11 }, gps.GetGpsTime());
			// the current time in the afternoon gives its hour of the day
			int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
			TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", (15 - utcHour + 36) % 24 - 12)));
			long now = System.currentTimeMillis();
			long shown = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(gps.GetCurTime()).getTime();
			assertTrue(gps.GetCurTime(), Math.abs(shown - now) < 5000);
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	/** Escapes a frame as the server sends it: after the start byte, AA as EF 45 and EF as EF 00. */
	private static byte[] escape(byte[] f) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.write(f[0]);
		for (int i = 1; i < f.length; i++) {
			if (f[i] == (byte) 0xAA || f[i] == (byte) 0xEF) {
				o.write(0xEF);
				o.write(f[i] == (byte) 0xAA ? 0x45 : 0x00);
			} else {
				o.write(f[i]);
			}
		}
		return o.toByteArray();
	}

	private static boolean checksumLogged() {
		for (ShadowLog.LogItem l : ShadowLog.getLogsForTag(UdpSockDownData.class.getName())) {
			if (l.msg.contains("校验位不对")) {
				return true;
			}
		}
		return false;
	}

	/** A server command: AA, length after AA, 2 spare bytes, command length, command, data, checksum. */
	private static byte[] down(int cmd, byte[] data) {
		int n = 8 + data.length;
		byte[] f = new byte[n + 1];
		f[0] = (byte) 0xAA;
		f[1] = (byte) (n >> 8);
		f[2] = (byte) n;
		f[5] = (byte) ((n - 5) >> 8);
		f[6] = (byte) (n - 5);
		f[7] = (byte) cmd;
		System.arraycopy(data, 0, f, 8, data.length);
		f[n] = xor(f, 1, n);
		return f;
	}

	private static BDLocation fix(String time) {
		Parcel p = Parcel.obtain();
		p.writeDouble(39.9);
		p.writeDouble(116.4);
		p.writeFloat(10f);
		p.writeFloat(270.5f);
		p.writeFloat(13.9f);
		p.writeString(time);
		p.writeInt(BDLocation.TypeGpsLocation);
		p.writeString(null);
		p.writeString(null);
		p.setDataPosition(0);
		return BDLocation.CREATOR.createFromParcel(p);
	}

	private byte[] receive() throws Exception {
		DatagramPacket p = new DatagramPacket(new byte[1024], 1024);
		server.receive(p);
		return Arrays.copyOf(p.getData(), p.getLength());
	}

	private static byte xor(byte[] f, int from, int to) {
		byte x = 0;
		for (int i = from; i < to; i++) {
			x ^= f[i];
		}
		return x;
	}

	private static byte[] bytes(String hex) {
		String[] s = hex.split(" ");
		byte[] b = new byte[s.length];
		for (int i = 0; i < s.length; i++) {
			b[i] = (byte) Integer.parseInt(s[i], 16);
		}
		return b;
	}
}
