package com.tortanix.bdspeech;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One result or finish event of the recogniser, read from its JSON params.
 */
public class RecogResult {
	private String origalJson;
	private String[] resultsRecognition = new String[0];
	private int error = 0;
	private String desc = "";

	/**
	 * JSON that does not parse gives error -1 with the parser's message as desc.
	 */
	public static RecogResult parseJson(String json) {
		RecogResult result = new RecogResult();
		result.origalJson = json;
		try {
			JSONObject jsonObject = new JSONObject(json);
			result.error = jsonObject.optInt("error", 0);
			result.desc = jsonObject.optString("desc", "");
			JSONArray results = jsonObject.optJSONArray("results");
			if (results != null) {
				result.resultsRecognition = new String[results.length()];
				for (int i = 0; i < results.length(); i++) {
					result.resultsRecognition[i] = results.optString(i);
				}
			}
		} catch (JSONException e) {
			result.error = -1;
			result.desc = e.getMessage() + "";
		}
		return result;
	}

	public String getOrigalJson() {
		return origalJson;
	}

	public String[] getResultsRecognition() {
		return resultsRecognition;
	}

	public int getError() {
		return error;
	}

	public String getDesc() {
		return desc;
	}
}
