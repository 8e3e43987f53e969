/*
 * Copies one file to another in 8 KB chunks.
 */
package com.torrevex.njb.util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件操作
 */
public class FileUtil {

	/**
	 * Copies the file at from to to. A missing source throws FileNotFoundException; a failure
	 * while copying is only logged.
	 */
	public static void copyFile(String from, String to) throws FileNotFoundException {
		// Resources open in order, so a missing source throws before the target is opened, and the
		// target is then neither created nor truncated. Both streams are closed even when the copy
		// fails.
		try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
