package com.drameria.bdanalysis;

import java.util.ArrayList;
import java.util.Map;

/**
 * The stored contact map, {"data":{pinyin:[PhoneBean…]}}, as AnalysisPhone reads it with Gson.
 */
public class DataFromNetWork {
	public Map<String, ArrayList<PhoneBean>> data;
}
