/*
 * Unpacks an archive into a directory, with or without a password, and returns a boolean result.
 */
package com.zenvetia.wps.go.main.utility;

import java.io.File;

public interface Decompressor {
	public boolean unzip(String zipPath, File targetDir);
	public boolean unzip(String zipPath, File targetDir, String password);
}
