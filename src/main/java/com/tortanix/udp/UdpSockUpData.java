/*
 * Builds, escapes and sends uplink frames to Paths.UDP_IP and Paths.UDP_PORT, and receives replies
 * on the same socket. SendTransData wraps a command and parameter in a length-prefixed
 * sub-command. SendTransData2 adds a header with device id and cookie, a 26-byte location block
 * and an XOR checksum. SendTransData then escapes everything after the 0xAA byte. SetMacId and an
 * 8-character SetAppCooke must come first, and SetBDLocation supplies the position each frame
 * carries.
 */
package com.tortanix.udp;

import android.content.Context;
import android.text.format.Time;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.tortanix.bdmap_tool.MapUtil;
import com.tortanix.tool.Logger;
import com.tortanix.url.Paths;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class UdpSockUpData {
	private static final String TAG = "UdpSockUpData";
	private BDLocation location;// 定位器
	private long m_nMacId = 0;// 硬件编号
	private String m_sAppCooke = "0";// app验证码
	private Context m_context = null;
	/**
	 * One socket is shared by send and RevData, so replies are read on the local port that sends
	 * go out from; it stays null if creation failed.
	 */
	private DatagramSocket ds = null;
	byte[] m_revBuffer = new byte[1024];
	int m_nIoType = 57;// 设备来源  APK

	public UdpSockUpData(Context context) {
		m_context = context;
		try {
			ds = new DatagramSocket();
		} catch (SocketException e) {
			e.printStackTrace();
		}
	}

	public boolean SendTransData(int nCmd, String sParam, Boolean state) {
		boolean bRet = false;
		// Until a positive id and a cookie longer than the default "0" are set, nothing is sent
		// and false is returned.
		if (m_nMacId <= 0 || m_sAppCooke.length() <= 1) {
			return bRet;
		}
		// The length counts its own two bytes and the command byte, plus the encoded parameter
		// bytes and one type byte for the two acknowledgement kinds. For example, CMD_ACK_NAVI
		// with "ok" gives 6, written as 00 06, CMD_ACK, 01, 'o', 'k'.
		int nLen = 3;
		if ((sParam != null) && (sParam.length() > 0)) {
			nLen += sParam.getBytes().length;
			if (nCmd == IfengStarUdpCmd.CMD_UP.CMD_ACK_NAVI || nCmd == IfengStarUdpCmd.CMD_UP.CMD_ACK_NEWS)// 透传指令多一个字节
			{
				nLen += 1;
			}
		}
		// 创建子命令
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		buffer.write((byte) (nLen >> 8) & 0xFF);
		buffer.write((byte) (nLen & 0xFF));
		if (nCmd == IfengStarUdpCmd.CMD_UP.CMD_ACK_NAVI || nCmd == IfengStarUdpCmd.CMD_UP.CMD_ACK_NEWS) {
			buffer.write(IfengStarUdpCmd.CMD_UP.CMD_ACK);
		} else {
			buffer.write((byte) nCmd);
		}

		// An empty or null parameter leaves nLen at 3, so no type byte or payload is written, even
		// for acknowledgements.
		if (nLen > 3) {
			if (nCmd == IfengStarUdpCmd.CMD_UP.CMD_ACK_NAVI) {
				buffer.write(0x1);
			} else if (nCmd == IfengStarUdpCmd.CMD_UP.CMD_ACK_NEWS) {
				buffer.write(0x2);
			}
			buffer.write(sParam.getBytes(), 0, sParam.getBytes().length);
		}

		// This is null when the id, the cookie or the io type is unusable, and the method then
		// returns false.
		byte[] SendbufTemp = SendTransData2(nCmd, buffer, state);
		if (SendbufTemp != null) {
			ArrayList<Byte> Sendbuf = new ArrayList<Byte>();
			int i, nlength;
			nlength = SendbufTemp.length;
			// The first byte is copied raw and every later AA is escaped, so 0xAA appears only at
			// the frame start on the wire.
			if (nlength > 1) {
				Sendbuf.add(SendbufTemp[0]);
			}
			// 转义：AA -> EF 45，EF -> EF 00
			for (i = 1; i < nlength; i++) {
				if (SendbufTemp[i] == (byte) 0xaa) {
					Sendbuf.add((byte) 0xef);
					Sendbuf.add((byte) 0x45);
				} else if (SendbufTemp[i] == (byte) 0xef) {
					Sendbuf.add((byte) 0xef);
					Sendbuf.add((byte) 0x0);
				} else {
					Sendbuf.add(SendbufTemp[i]);
				}

			}
			if (SendbufTemp != null) {
				try {
					ByteArrayOutputStream Sendbuf2 = new ByteArrayOutputStream();
					for (int j = 0, nlen = Sendbuf.size(); j < nlen; j++) {
						Sendbuf2.write(Sendbuf.get(j));
					}
					// send throws IOException for an unknown host or a failed send, and either
					// case ends with false.
					send(Paths.UDP_IP, Paths.UDP_PORT, Sendbuf2.toByteArray());
					bRet = true;
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				bRet = true;
			}
		}
		return bRet;
	}

	/**
	 * Blocks until a datagram arrives, then returns a copy of exactly the received bytes, still
	 * framed and escaped. Datagrams over 1024 bytes are cut to the buffer, and null is returned on
	 * a lookup or receive error.
	 */
	public byte[] RevData()// 打开接收数据通道
	{
		byte[] bRet = null;
		DatagramPacket dp = null;
		if (m_revBuffer == null) {
			m_revBuffer = new byte[1024];
		}
		Arrays.fill(m_revBuffer, (byte) 0);
		try {
			
			dp = new DatagramPacket(m_revBuffer, m_revBuffer.length,
					InetAddress.getByName(Paths.UDP_IP), Paths.UDP_PORT);

		} catch (UnknownHostException e1) {
			e1.printStackTrace();
			return bRet;
		}
		try {

			ds.receive(dp);
		} catch (IOException e) {
			e.printStackTrace();
			return bRet;
		}
		ByteArrayOutputStream arrybuf = new ByteArrayOutputStream(
				dp.getLength());

		arrybuf.write(m_revBuffer, 0, dp.getLength());
		Logger.info("UdpSockUpData", "dp.getLength()=" + dp.getLength());
		bRet = arrybuf.toByteArray();
		return bRet;
	}

	private void send(String host, int port, byte[] bytes) throws IOException {
		DatagramPacket dp = new DatagramPacket(bytes, bytes.length,
				InetAddress.getByName(host), port);
		ds.send(dp);
	}

	/**
	 * Unescaped frame: 0xAA, a 2-byte length, io type, first-packet flag, three zero bytes, a
	 * 4-byte id, an 8-byte cookie, the sub-command, the location block, then the checksum. The
	 * length counts the 19 header bytes after 0xAA plus the checksum, hence the added 20. For
	 * example, a 6-byte sub-command gives 52, or 53 bytes before escaping.
	 */
	private byte[] SendTransData2(int nCmd, ByteArrayOutputStream buffer,
			Boolean state) {
		byte[] bRet = null;
		// 创建包头的数值

		int nTransLen = buffer.toByteArray().length;

		ByteArrayOutputStream arryGpsBuf = GetGspBuffer(state);
		int nToalBufLen = arryGpsBuf.toByteArray().length + nTransLen + 20;
		ByteArrayOutputStream byteArrayBuffer = new ByteArrayOutputStream(
				nToalBufLen + 1);
		// 0 1 2 3 4 5 6 7 8 9 10 11 12--19 20

		byteArrayBuffer.write((byte) 0xaa);// 0
		byte[] TempBuf = Small2BigEndian(nToalBufLen);
		byteArrayBuffer.write(TempBuf, 0, 2);// 1 2
		if (m_nIoType == -1) {
			Logger.info(TAG, "udp io type is erro =" + m_nIoType);
		} else {
			byteArrayBuffer.write((byte) m_nIoType);// 3 IO类型
			// Byte 4 is 1 only for CMD_GPS and CMD_LINK.
			if (nCmd == IfengStarUdpCmd.CMD_UP.CMD_GPS || nCmd == IfengStarUdpCmd.CMD_UP.CMD_LINK) {
				byteArrayBuffer.write(0x1);// 第一次
			} else {
				byteArrayBuffer.write(0x0);// 第一次
			}
			byteArrayBuffer.write(0x0);// 协议版本
			byteArrayBuffer.write(0x0);// 指令来源
			byteArrayBuffer.write(0x0);// 备用
			byte[] sMacId = GetMacIdByteBuf();
			if (sMacId == null) {
				return bRet;
			}
			byteArrayBuffer.write(sMacId, 0, sMacId.length);// 8 9 10 11
			byte[] sAppCooke = GetAppCookeBuf();
			if (sAppCooke != null) {
				byteArrayBuffer.write(sAppCooke, 0, sAppCooke.length);// 12 13
																		// 14 15
																		// 16
																		// 17 18
																		// 19
			} else {
				return bRet;
			}
			byteArrayBuffer.write(buffer.toByteArray(), 0, nTransLen);// 透传的数据

			if (arryGpsBuf != null)// GPS信息
			{
				byteArrayBuffer.write(arryGpsBuf.toByteArray(), 0, arryGpsBuf
						.toByteArray().length);// GPS信息
			}

			byte nCheckSum = 0;// 计算校验位
			// The XOR starts at index 1, so the 0xAA header is left out, the same range the
			// receiving side checks.
			for (int i = 1; i < byteArrayBuffer.toByteArray().length; i++) {

				nCheckSum = (byte) ((byteArrayBuffer.toByteArray()[i]) ^ (nCheckSum));
			}
			byteArrayBuffer.write(nCheckSum);

			bRet = byteArrayBuffer.toByteArray();
		}
		return bRet;
	}

	/**
	 * Each char is cast to its low 8 bits. Any length other than 8 gives null, which makes
	 * SendTransData2 return null.
	 */
	private byte[] GetAppCookeBuf() {
		byte[] arryBuf = null;
		if (m_sAppCooke != null && m_sAppCooke.length() == 8) {
			arryBuf = new byte[8];
			for (int i = 0; i < 8; i++) {
				arryBuf[i] = (byte) m_sAppCooke.charAt(i);

			}
		}
		return arryBuf;

	}

	public String GetAppCooke() {
		return m_sAppCooke;
	}

	public void SetBDLocation(BDLocation location) {
		this.location = location;
	}

	public BDLocation GetBDLocation() {

		return location;

	}

	/**
	 * Null and other lengths are ignored and the previous cookie is kept.
	 */
	public void SetAppCooke(String sAppCooke) {
		if (sAppCooke != null && sAppCooke.length() == 8) {
			m_sAppCooke = sAppCooke;
		}
	}

	public long GetMacId()// 获取硬件编号
	{
		return m_nMacId;
	}

	/**
	 * Returns the low 32 bits, big-endian. For example, 305419896 gives 12 34 56 78 in hex.
	 */
	private byte[] GetMacIdByteBuf() {
		if (m_nMacId <= 0) {
			return null;
		}
		return new byte[] { (byte) ((m_nMacId >> 24) & 0xff),
				(byte) ((m_nMacId >> 16) & 0xff),
				(byte) ((m_nMacId >> 8) & 0xff), (byte) (m_nMacId & 0xff) };
	}

	/**
	 * A non-numeric or null string sets the id to 0, which blocks sending.
	 */
	public void SetMacId(String sMacId)// 设置硬件编号
	{
		try {
			m_nMacId = Long.parseLong(sMacId);
		} catch (NumberFormatException e) {
			m_nMacId = 0;
		}
	}

	/**
	 * Builds the 26-byte location block: a flag, longitude, latitude, speed, direction, six time
	 * bytes, then lac, cell id, country code and network code, all big-endian. Without a location,
	 * the numeric fields are zero and the system clock supplies the time.
	 */
	private ByteArrayOutputStream GetGspBuffer(Boolean state) {
		int nLng = 0;// 经度
		int nLat = 0;// 纬度
		int nSpeed = 0;// 速度
		int nDir = 0;// 方向角
		int nGpsData = 128;// GPS信息标志，最低位表示定位结果是否可靠

		ByteArrayOutputStream buf = new ByteArrayOutputStream(25);// GPS信息
		byte[] tempBuf;
		byte[] pTiemBuf;
		buf.reset();

		// The flag becomes 0x81 only with a location, state true and a non-zero latitude. state is
		// unboxed here, so it must not be null while a location is set.
		if (location != null && state) {
			if (location.getLatitude() != 0) {
				nGpsData += 0x1;
			}
		}
		int i;
		if (location != null) {
			LatLng mLatLng = MapUtil.convertBaiduToGPS(new LatLng(location
					.getLatitude(), location.getLongitude()));
			if (mLatLng.longitude > 0) {
				for (i = 0; i < 1; i++) {
					nGpsData += 0;
				}
				// Coordinates are converted to GPS and multiplied by 600000, so 120.5 gives
				// 72300000. Only positive values are kept, for latitude too; otherwise 0 is sent.
				nLng = (int) (mLatLng.longitude * 600000);
			}
		}
		for (i = 0; i < 1; i++) {
			nGpsData += 0;
		}

		for (i = 0; i < 1; i++) {
			nGpsData += 0;
		}
		for (i = 0; i < 1; i++) {
			nGpsData += 0;
		}
		for (i = 0; i < 1; i++) {
			nGpsData += 0;
		}

		for (i = 0; i < 2; i++) {
			nGpsData += 0;
		}

		buf.write(nGpsData);// 0
		tempBuf = Small2BigEndian(nLng, 4);
		if (tempBuf != null) {
			buf.write(tempBuf, 0, tempBuf.length);// 1 2 3 4
		} else {
			for (i = 0; i < 4; i++) {
				buf.write(0);// 1 2 3 4
			}
		}
		if (location != null) {
			LatLng mLatLng = MapUtil.convertBaiduToGPS(new LatLng(location
					.getLatitude(), location.getLongitude()));
			if (mLatLng.latitude > 0) {
				nLat = (int) (mLatLng.latitude * 600000);
			}
		}
		tempBuf = Small2BigEndian(nLat, 4);
		if (tempBuf != null) {
			buf.write(tempBuf, 0, tempBuf.length);// 5 6 7 8
		} else {
			for (i = 0; i < 4; i++) {
				buf.write(0);// 5 6 7 8
			}
		}
		if (location != null) {
			// Speed and direction are truncated to int, and only their low 16 bits are sent.
			nSpeed = (int) (location.getSpeed());
		}
		tempBuf = Small2BigEndian(nSpeed, 2);
		if (tempBuf != null) {
			buf.write(tempBuf, 0, tempBuf.length);// 9 10
		} else {
			for (i = 0; i < 2; i++) {
				buf.write(0);// 9 10
			}
		}
		if (location != null) {
			nDir = (int) (location.getDirection());
		}
		tempBuf = Small2BigEndian(nDir, 2);
		if (tempBuf != null) {
			buf.write(tempBuf, 0, tempBuf.length);// 11 12
		} else {
			for (i = 0; i < 2; i++) {
				buf.write(0);// 11 12
			}
		}

		// 时间戳
		tempBuf = null;
		if (location != null) {
			try {
				// Parsing and the Date field reads both use the device's default time zone. A
				// ParseException leaves tempBuf null, which falls back to the system clock.
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String dstr = location.getTime();
				Date data = new Date(sdf.parse(dstr).getTime() - 8 * 3600 * 1000L);// 获取Date对象, 北京时间转UTC
				byte[] databuf = new byte[6];
				// getYear counts from 1900, so %100 keeps two digits; getMonth is 0-based, hence
				// the +1.
				databuf[0] = (byte) (data.getYear() % 100);

				databuf[1] = (byte) (data.getMonth() + 1);
				databuf[2] = (byte) data.getDate();
				databuf[3] = (byte) data.getHours();
				databuf[4] = (byte) data.getMinutes();
				databuf[5] = (byte) data.getSeconds();
				tempBuf = databuf;
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}
		if (tempBuf != null && tempBuf.length == 6) {
			// A two-digit year below 16 is treated as a bad fix time and replaced by the system
			// clock.
			if (((tempBuf[0] < 16))
					|| (tempBuf[0] == 16 && tempBuf[1] < 1))// 如果时间错误
			{
				pTiemBuf = GetSysTime();
				buf.write(pTiemBuf, 0, pTiemBuf.length);// 13 14 15 16 17 18
			} else {
				buf.write(tempBuf, 0, tempBuf.length);// 13 14 15 16 17 18
			}
		} else {
			pTiemBuf = GetSysTime();
			buf.write(pTiemBuf, 0, pTiemBuf.length);// 13 14 15 16 17 18
		}
		

		// getLac, getCid, getCountryCode and getNetworkCode each return 0 as written, so bytes 19
		// to 25 are zero.
		int nLacId = getLac();
		tempBuf = Small2BigEndian(nLacId, 2);
		if (tempBuf != null) {
			buf.write(tempBuf, 0, tempBuf.length);// 19 20
		} else {
			for (i = 0; i < 2; i++) {
				buf.write(0);// 19 20
			}
		}

		tempBuf = Small2BigEndian(getCid(), 2);
		if (tempBuf != null) {
			buf.write(tempBuf, 0, tempBuf.length);// 21 22
		} else {
			for (i = 0; i < 2; i++) {
				buf.write(0); // 21 22
			}
		}
		tempBuf = Small2BigEndian(getCountryCode(), 2);
		if (tempBuf != null) {
			buf.write(tempBuf, 0, tempBuf.length);// 23 24
		} else {
			for (i = 0; i < 2; i++) {
				buf.write(0); // 23 24
			}
		}
		int nNetCode = getNetworkCode();
		buf.write((byte) nNetCode);
		return buf;
	}

	/**
	 * Returns the low 16 bits with the high byte first, so 300 gives 01 2C.
	 */
	private byte[] Small2BigEndian(int nParam) {
		return new byte[] { (byte) (nParam >> 8), (byte) (nParam) };
	}

	// 将nParam转换成高字节在前、低字节在后的nLen字节数组
	private byte[] Small2BigEndian(long nParam, int nLen) {
		byte[] aLength = null;
		// Returns null only when nLen is below 1. Otherwise it keeps the lowest nLen bytes, so
		// 0x01020304 with nLen 2 gives 03 04.
		if (nLen < 1) {
			return aLength;
		}
		aLength = new byte[nLen];
		for (int i = 0; i < nLen; i++) {
			aLength[i] = (byte) ((nParam >> (8 * (nLen - i - 1))) & 0xFF);
		}
		return aLength;
	}

	/**
	 * Current UTC time as year mod 100, 1-based month, day, hour, minute and second, in the same
	 * layout as the fix time.
	 */
	private byte[] GetSysTime() {

		Calendar.getInstance();
		byte[] bTimeBuf = new byte[6];
		Time t = new Time("GMT+0");
		t.setToNow();

		bTimeBuf[0] = (byte) (t.year % 100);
		bTimeBuf[1] = (byte) (t.month + 1);
		bTimeBuf[2] = (byte) t.monthDay;
		bTimeBuf[3] = (byte) (t.hour);
		bTimeBuf[4] = (byte) t.minute;
		bTimeBuf[5] = (byte) t.second;

		return bTimeBuf;

	}

	private int getCountryCode() {
		return 0;
	}

	private int getNetworkCode() {
		return 0;
	}

	private int getCid() {

		int cellId = 0;
		if (cellId < 0) {
			cellId = 0;
		}
		Logger.info(TAG, "cellId=" + cellId);
		return cellId;
	}

	private int getLac() {
		int lac = 0;
		if (lac < 0) {
			lac = 0;
		}
		Logger.info(TAG, "lac=" + lac);
		return lac;
	}

}
