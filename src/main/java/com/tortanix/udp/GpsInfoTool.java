/*
 * Reads the device's last known position from a LocationManager and returns it as strings,
 * doubles, scaled ints, speed, bearing, accuracy or a six-byte UTC time. Each getter of location
 * values asks the GPS provider first and falls back to the passive provider. It returns 0, "0" or
 * null when the manager is null or neither provider has a fix. No updates are requested here, so
 * values are only as fresh as the last fix the system has cached.
 */
package com.tortanix.udp;

import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class GpsInfoTool {

	/**
	 * May be null; each method that reads it checks for null first and returns its default.
	 */
	LocationManager locationManger = null;

	static final boolean DEBUG = false;

	public GpsInfoTool(LocationManager locManger) {
		locationManger = locManger;
	}

	/**
	 * Returns null when no TelephonyManager is passed; otherwise whatever getDeviceId reports.
	 */
	public String GetPhoneNumberOrIMEI(TelephonyManager m_teleManger) {
		if (m_teleManger != null) {
			return m_teleManger.getDeviceId();
		}
		return null;
	}

	/**
	 * 获取GPS状态字符串
	 */
	public String GetGPSState_String() {
		// Reports only whether the GPS provider is enabled, not whether a fix exists: NOGPS
		// without a manager, GPSOK when enabled, GPSClose otherwise.
		if (locationManger == null) {
			return "NOGPS";
		} else if (locationManger
				.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			return "GPSOK";
		} else {
			return "GPSClose";
		}
	}

	/**
	 * 获取GPS状态
	 * 
	 * @return true 表示正常有位置信息
	 */
	public boolean GetGPSState_BOOL() {

		if (locationManger == null) {
			return false;
		} else {
			// True needs both the GPS provider enabled and a cached GPS fix; unlike the getters,
			// the passive provider is not consulted here.
			boolean bGpsState = locationManger
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
			// 判断是否有位置
			Location location = GetLocationByProvider(
					LocationManager.GPS_PROVIDER, locationManger);

			if (location == null) {
				return false;
			} else {
				return bGpsState;
			}

		}
	}

	/**
	 * 获取当前时间
	 */
	public String GetCurTime() {
		// "HH" gives the hour of the day (00-23).
		SimpleDateFormat data_fromat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		// Formatted in the phone's default zone, not in UTC as GetGpsTime is.
		Date curDate = new Date(System.currentTimeMillis());
		return data_fromat.format(curDate);
	}

	/**
	 * 获取经度
	 */
	public String GetGpslongitude() {
		String result = "0";
		if (locationManger != null) {

			Location location = GetLocationByProvider(
					LocationManager.GPS_PROVIDER, locationManger);
			if (location != null) {
				// Rounds to five decimals, e.g. 116.397128 gives "116.39713". The leading # drops
				// a zero integer part, so 0.5 prints as ".50000", and the decimal separator
				// follows the default locale.
				DecimalFormat df = new DecimalFormat("#.00000");
				result = df.format(location.getLongitude());
			} else {
				location = GetLocationByProvider(
						LocationManager.PASSIVE_PROVIDER, locationManger);

				if (location != null) {
					DecimalFormat df = new DecimalFormat("#.00000");
					result = df.format(location.getLongitude());
				}
			}
		}

		return result;
	}

	/**
	 * 获取纬度
	 */
	public String GetGpslatitude() {
		// Uses the same GPS-then-passive order and five-decimal format as GetGpslongitude.
		String result = "0";
		if (locationManger != null) {

			Location location = GetLocationByProvider(
					LocationManager.GPS_PROVIDER, locationManger);
			if (location != null) {
				DecimalFormat df = new DecimalFormat("#.00000");
				result = df.format(location.getLatitude());
			} else {
				location = GetLocationByProvider(
						LocationManager.PASSIVE_PROVIDER, locationManger);

				if (location != null) {
					DecimalFormat df = new DecimalFormat("#.00000");
					result = df.format(location.getLatitude());
				}
			}
		}

		return result;
	}

	/**
	 * 获取经度度数
	 */

	public double GetGpslongitude_Double() {

		// Raw degrees; 0.0 for no fix, which is also a valid coordinate.
		double result = 0.0;
		if (locationManger != null) {

			Location location = GetLocationByProvider(
					LocationManager.GPS_PROVIDER, locationManger);
			if (location != null) {
				result = location.getLongitude();
			} else {
				location = GetLocationByProvider(
						LocationManager.PASSIVE_PROVIDER, locationManger);

				if (location != null) {
					result = location.getLongitude();
				}
			}
		}
		return result;
	}

	/**
	 * 获取经度int 类型
	 */
	public int GetGpslongitude_Int() {
		// Scales degrees by 600000 and truncates toward zero, e.g. 30.5 gives 18300000. ±180
		// scales to ±108000000, inside int range.
		return (int) (GetGpslongitude_Double() * 600000);
	}

	/**
	 * 获取纬度度数
	 */
	public double GetGpslatitude_Double() {

		double result = 0.0;
		if (locationManger != null) {

			Location location = GetLocationByProvider(
					LocationManager.GPS_PROVIDER, locationManger);
			if (location != null) {
				result = location.getLatitude();
			} else {
				location = GetLocationByProvider(
						LocationManager.PASSIVE_PROVIDER, locationManger);

				if (location != null) {
					result = location.getLatitude();
				}
			}
		}

		return result;
	}

	/**
	 * 获取纬度int 类型
	 */
	public int GetGpslatitude_Int() {
		// Same scaling as the longitude; ±90 gives ±54000000.
		return (int) (GetGpslatitude_Double() * 600000);
	}

	/**
	 * 根据不同的位置提供器获取最新位置
	 */
	private Location GetLocationByProvider(String provider,
			LocationManager loctionManger) {

		// Returns null when the provider has no cached fix; every caller treats null as missing
		// and falls back.
		return loctionManger.getLastKnownLocation(provider);
	}

	public static void Debug(String string) {
	}

	/**
	 * 获取gps的 speed 速度
	 */
	public int GetGpsSpeed() {

		int result = 0;
		if (locationManger != null) {
			Location location = GetLocationByProvider(
					LocationManager.GPS_PROVIDER, locationManger);
			if (location != null) {
				// getSpeed is in metres per second; the cast truncates, so 2.9 becomes 2.
				result = (int) location.getSpeed();
			} else {
				location = GetLocationByProvider(
						LocationManager.PASSIVE_PROVIDER, locationManger);

				if (location != null) {
					result = (int) location.getSpeed();
				}
			}
		}

		return result;
	}

	/**
	 * 获取gps的 方向
	 */
	public int GetGpsDir() {

		int result = 0;
		if (locationManger != null) {
			Location location = GetLocationByProvider(
					LocationManager.GPS_PROVIDER, locationManger);
			if (location != null) {
				// Bearing in degrees, truncated; a fix without a bearing also gives 0.
				result = (int) location.getBearing();
			} else {
				location = GetLocationByProvider(
						LocationManager.PASSIVE_PROVIDER, locationManger);

				if (location != null) {
					result = (int) location.getBearing();
				}
			}
		}

		return result;
	}

	/**
	 * 获取gps的 精度
	 */
	public float GetGpsAccuracy() {

		float result = 0.0f;
		if (locationManger != null) {
			Location location = GetLocationByProvider(
					LocationManager.GPS_PROVIDER, locationManger);
			if (location != null) {
				// Accuracy radius in metres; 0.0f both for no fix and for a fix without accuracy.
				result = location.getAccuracy();
			} else {
				location = GetLocationByProvider(
						LocationManager.PASSIVE_PROVIDER, locationManger);

				if (location != null) {
					result = location.getAccuracy();
				}
			}
		}

		return result;
	}

	/**
	 * 获取gps的 时间(UTC)
	 */
	@SuppressWarnings("deprecation")
	public byte[] GetGpsTime() {
		// Stays null without a manager or a fix, so callers must check before reading the six
		// bytes.
		byte[] result = null;
		if (locationManger != null) {
			Date data = null;
			Location location = GetLocationByProvider(
					LocationManager.GPS_PROVIDER, locationManger);
			if (location != null) {
				data = new Date(location.getTime());
			} else {
				location = GetLocationByProvider(
						LocationManager.PASSIVE_PROVIDER, locationManger);

				if (location != null) {
					data = new Date(location.getTime());
				}
			}
			if (data != null) {
				// Six bytes of the fix's UTC time: year mod 100, month 1-12, day, hour, minute,
				// second. Fields are read through the deprecated Date getters, shifted by the
				// phone's zone offset so they give UTC.
				data = new Date(data.getTime() - TimeZone.getDefault().getOffset(data.getTime()));
				result = new byte[] { (byte) (data.getYear() % 100),
						(byte) (data.getMonth() + 1), (byte) data.getDate(),
						(byte) data.getHours(), (byte) data.getMinutes(),
						(byte) data.getSeconds() };
			}
		}
		return result;
	}
}
