/*
 * Converts coordinates among GPS (WGS84), GCJ-02 and Baidu BD-09. GPS to BD-09 goes through the
 * SDK's CoordinateConverter. GCJ-02 and BD-09 convert into each other by a closed-form change of
 * radius and angle about fixed offsets. WGS84 to GCJ-02 adds offsets from transformLat and
 * transformLon, turned into degrees with the ellipsoid constants. Where no exact inverse exists,
 * the reverse is estimated by applying the forward shift at the input point and reflecting it, as
 * 2 × input − forward(input). In the offset-based paths, points outside outOfChina's box pass
 * through unchanged.
 */
package com.tortanix.bdmap_tool;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.math.BigDecimal;

public class MapUtil {
	/**
	 * Ellipsoid constants that turn the transformLat and transformLon offsets into degrees of
	 * latitude and longitude.
	 */
	private static double semiMajorAxis = 6378245;
	private static double eccentricitySquared = 0.006693421622965943;
	public static double pi = 3.14159265358979324;

	/**
	 * When the converter throws, this prints the stack trace and returns null, so callers must
	 * check for null.
	 */
	public static LatLng fromGpsToBd09(LatLng mLatLng) {
		CoordinateConverter converter = new CoordinateConverter();
		converter.from(CoordinateConverter.CoordType.GPS);
		try {
			converter.coord(mLatLng);
			return converter.convert();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 通过百度LatLng获取对应位置经纬度
	 * 
	 * @param sourceLatLng
	 *            百度LatLng
	 * @return 位置经纬度
	 */
	public static LatLng convertBaiduToGPS(LatLng sourceLatLng) {
		// 将GPS坐标转换成百度坐标
		CoordinateConverter converter = new CoordinateConverter();
		// The Baidu input is fed in as GPS on purpose, so the forward GPS-to-Baidu shift at this
		// point can be taken back out below.
		converter.from(CoordinateConverter.CoordType.GPS);
		// sourceLatLng待转换坐标
		converter.coord(sourceLatLng);
		LatLng desLatLng = converter.convert();

		// The result assumes the shift at the answer equals the shift at the input. Example:
		// source latitude 39.915 converting to 39.921 gives 2 × 39.915 − 39.921 = 39.909.
		double latitude = 2 * sourceLatLng.latitude - desLatLng.latitude;
		double longitude = 2 * sourceLatLng.longitude - desLatLng.longitude;
		BigDecimal bdLatitude = new BigDecimal(latitude);
		// Both values are rounded half up to six decimals, about 0.1 m, before the LatLng is
		// built.
		bdLatitude = bdLatitude.setScale(6, BigDecimal.ROUND_HALF_UP);
		BigDecimal bdLongitude = new BigDecimal(longitude);
		bdLongitude = bdLongitude.setScale(6, BigDecimal.ROUND_HALF_UP);
		return new LatLng(bdLatitude.doubleValue(), bdLongitude.doubleValue());
	}

	// 谷歌/高德地图转百度地图
	public static LatLng gcj02_To_Bd09(double gg_lat, double gg_lon) {
		double x = gg_lon, y = gg_lat;
		// Adds a small sine term to the radius and a cosine term to the angle of (lon, lat), then
		// shifts by 0.0065 in longitude and 0.006 in latitude. bd09_To_Gcj02 removes the shift
		// first and subtracts the same terms.
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * pi);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * pi);
		double bd_lon = z * Math.cos(theta) + 0.0065;
		double bd_lat = z * Math.sin(theta) + 0.006;
		return new LatLng(bd_lat, bd_lon);
	}

	// 百度地图转谷歌/高德地图
	public static LatLng bd09_To_Gcj02(double bd_lat, double bd_lon) {
		double x = bd_lon - 0.0065, y = bd_lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * pi);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * pi);
		double gg_lon = z * Math.cos(theta);
		double gg_lat = z * Math.sin(theta);
		return new LatLng(gg_lat, gg_lon);
	}

	// gcj转gps即是国际标准的wg84经纬度
	public static LatLng gcj_To_Gps84(double lat, double lon) {
		// transform treats the input as WGS84 and shifts it. Reflecting that shift estimates the
		// WGS84 point: lon 116.400 shifting to 116.406 gives 116.394. Outside the box transform
		// returns the input, so the input comes back.
		LatLng gps = transform(lat, lon);
		double lontitude = lon * 2 - gps.longitude;
		double latitude = lat * 2 - gps.latitude;
		return new LatLng(latitude, lontitude);
	}

	/**
	 * Offsets are computed relative to (105, 35). They are divided by the meridian and parallel
	 * radii of curvature at this latitude to turn them into degrees.
	 */
	public static LatLng transform(double lat, double lon) {
		if (outOfChina(lat, lon)) {
			return new LatLng(lat, lon);
		}
		double dLat = transformLat(lon - 105.0, lat - 35.0);
		double dLon = transformLon(lon - 105.0, lat - 35.0);
		double radLat = lat / 180.0 * pi;
		double magic = Math.sin(radLat);
		// magic becomes 1 − e²·sin²(lat), the factor shared by both radii.
		magic = 1 - eccentricitySquared * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		dLat = (dLat * 180.0)
				/ ((semiMajorAxis * (1 - eccentricitySquared)) / (magic * sqrtMagic) * pi);
		dLon = (dLon * 180.0) / (semiMajorAxis / sqrtMagic * Math.cos(radLat) * pi);
		double mgLat = lat + dLat;
		double mgLon = lon + dLon;
		return new LatLng(mgLat, mgLon);
	}

	/**
	 * Polynomial plus sine series in x = lon − 105 and y = lat − 35. Its result is scaled by
	 * transform and transformFromWGSToGCJ, not used as degrees directly.
	 */
	public static double transformLat(double x, double y) {
		double ret = 0.1 * x * y + (-100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y)
				+ 0.2 * Math.sqrt(x > 0 ? x : -x);
		ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * pi) + 40.0 * Math.sin(y / 3.0 * pi)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * pi) + 320 * Math.sin(y * pi / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	public static double transformLon(double x, double y) {
		double ret = 0.1 * x * y + (300.0 + x + 2.0 * y + 0.1 * x * x) + 0.1 * Math.sqrt(x > 0 ? x : -x);
		ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * pi) + 40.0 * Math.sin(x / 3.0 * pi)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * pi) + 300.0 * Math.sin(x / 30.0 * pi)) * 2.0 / 3.0;
		return ret;
	}

	/**
	 * Rectangular box test; values exactly on a bound count as inside.
	 */
	public static boolean outOfChina(double lat, double lon) {
		if (lon < 72.004 || lon > 137.8347)
			return true;
		if (lat < 0.8293 || lat > 55.8271)
			return true;
		return false;
	}

	/**
	 * 将 WGS84 国际标准坐标系 经纬度<br/>
	 * 转换成 GCJ-02 中国国测局坐标系坐标
	 * 
	 * @return 返回 GCJ-02 中国国测局坐标系坐标
	 */
	public static LatLng transformFromWGSToGCJ(LatLng wgLoc) {
		LatLng adjustLoc;
		// Inside the box this repeats transform using Math.PI instead of the class's pi. Outside
		// the box it returns a new LatLng with the same values rather than the argument itself.
		if (!outOfChina(wgLoc.latitude, wgLoc.longitude)) {
			double adjustLat = transformLat(wgLoc.longitude - 105.0, wgLoc.latitude - 35.0);
			double adjustLon = transformLon(wgLoc.longitude - 105.0, wgLoc.latitude - 35.0);
			double radLat = wgLoc.latitude / 180.0 * Math.PI;
			double magic = Math.sin(radLat);
			magic = 1 - eccentricitySquared * magic * magic;
			double sqrtMagic = Math.sqrt(magic);
			adjustLat = (adjustLat * 180.0) / ((semiMajorAxis * (1 - eccentricitySquared)) / (magic * sqrtMagic) * Math.PI);
			adjustLon = (adjustLon * 180.0) / (semiMajorAxis / sqrtMagic * Math.cos(radLat) * Math.PI);
			adjustLoc = new LatLng(wgLoc.latitude + adjustLat, wgLoc.longitude
					+ adjustLon);
		} else {
			adjustLoc = new LatLng(wgLoc.latitude, wgLoc.longitude);
		}
		return adjustLoc;
	}
}
