package com.tortanix.bdspeech;

import android.app.Activity;

/**
 * The recognition parameters used by BDSP_Manger; it adds nothing to CommonRecogParams.
 */
public class AllRecogParams extends CommonRecogParams {

	public AllRecogParams(Activity activity) {
		super();
	}
}
