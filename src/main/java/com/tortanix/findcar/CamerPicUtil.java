package com.tortanix.findcar;

import com.tortanix.url.Paths;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The parking photos: files named by their capture time in one folder under Paths.MyPath.
 */
public class CamerPicUtil {
	private static final String PIC_PATH = Paths.MyPath + "/findcar";
	/**
	 * FindCarCamera has six photo slots.
	 */
	private static final int MAX_PIC = 6;

	/**
	 * Paths of the photos, oldest first, at most six. An empty file (a capture that was cancelled)
	 * is skipped.
	 */
	public static List<String> getImagePath() {
		List<String> list = new ArrayList<String>();
		File[] files = new File(PIC_PATH).listFiles();
		if (files == null) {
			return list;
		}
		Arrays.sort(files);
		for (File file : files) {
			if (list.size() < MAX_PIC && file.isFile() && file.length() > 0 && file.getName().endsWith(".jpg")) {
				list.add(file.getAbsolutePath());
			}
		}
		return list;
	}

	/**
	 * A new file for the camera to write; the folder is made if needed.
	 */
	public static File getFile() {
		File dir = new File(PIC_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, System.currentTimeMillis() + ".jpg");
	}
}
