// Part of the Baidu Map SDK stand-ins (no SDK class): the place list that suggestion search,
// geocoding and the location stand-in look places up in, instead of Baidu's servers. It is read
// from the file named by the system property "stubs.places", else stubs/places.txt under the
// working directory: UTF-8, one place a line "name,city,district,lat,lng,address" (BD09LL),
// lines starting with '#' are comments.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class Places {
	public static List<PoiInfo> all() {
		List<PoiInfo> list = new ArrayList<PoiInfo>();
		String path = System.getProperty("stubs.places", "stubs/places.txt");
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"))) {
			String line;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				String[] f = line.split(",", 6);
				if (f.length < 6) {
					throw new IllegalArgumentException(path + ": bad place line: " + line);
				}
				list.add(new PoiInfo(f[0].trim(), f[1].trim(), f[2].trim(),
						new LatLng(Double.parseDouble(f[3].trim()), Double.parseDouble(f[4].trim())), f[5].trim()));
			}
		} catch (IOException e) {
			System.err.println("place list not read: " + e);
		}
		return list;
	}

	/** The nearest place to ll, or null when the list is empty. */
	public static PoiInfo nearest(LatLng ll) {
		PoiInfo best = null;
		double bestDistance = Double.MAX_VALUE;
		for (PoiInfo p : all()) {
			double d = DistanceUtil.getDistance(ll, p.location);
			if (d < bestDistance) {
				bestDistance = d;
				best = p;
			}
		}
		return best;
	}

	/** Whether a place's city is the asked city ("深圳" and "深圳市" both name 深圳市). */
	public static boolean inCity(PoiInfo p, String city) {
		return city != null && city.length() > 0 && (p.city.startsWith(city) || city.startsWith(p.city));
	}
}
