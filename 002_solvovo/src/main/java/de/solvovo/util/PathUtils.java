package de.solvovo.util;

import java.io.File;

/**
 * Class with several path utility methods for file system locations.
 */
public class PathUtils {

	/**
	 * Tries to determine an existing folder path from the given input path.
	 * This may be the given path itself if it already exists or the nearest
	 * existing parent folder.
	 * 
	 * @param oldPath
	 *            the input path to check
	 * @return a path that exists, or null if no existing path is found by
	 *         moving upwards the folder hierarchy
	 */
	public static String findExistingPath(String oldPath) {
		String path = oldPath;
		// Each step moves up one parent. Example: "/a/b/c" with only "/a" present gives "/a". A
		// relative name with no existing part ends at null.
		while (path != null && !new File(path).exists()) {
			path = new File(path).getParent();
		}
		return path;
	}
}
