package com.talsanor.browser.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * zip 解压
 */
public class ZipUtils {

	private static final String TAG = "ZipUtils";

	/**
	 * 把 zipFile 解压到 outDir（目录不存在时创建）。
	 * 路径跳出 outDir 的条目（如 "../x"）不解压。
	 *
	 * @return 解压出的条目数（文件和目录），大于 0 表示成功
	 */
	public static long UnZipFolder(String zipFile, String outDir) throws IOException {
		File outFolder = new File(outDir);
		if (!outFolder.exists() && !outFolder.mkdirs()) {
			throw new IOException("cannot create " + outDir);
		}
		String outPath = outFolder.getCanonicalPath() + File.separator;
		long count = 0;
		ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
		try {
			ZipEntry entry;
			byte[] buffer = new byte[8192];
			while ((entry = zis.getNextEntry()) != null) {
				File target = new File(outFolder, entry.getName());
				String targetPath = target.getCanonicalPath();
				if (!(targetPath + File.separator).startsWith(outPath)) {
					Logs.e(TAG, "skip entry outside folder: " + entry.getName());
					zis.closeEntry();
					continue;
				}
				if (entry.isDirectory()) {
					if (!target.exists()) {
						target.mkdirs();
					}
				} else {
					File parent = target.getParentFile();
					if (parent != null && !parent.exists()) {
						parent.mkdirs();
					}
					writeEntry(zis, target, buffer);
				}
				count++;
				zis.closeEntry();
			}
		} finally {
			zis.close();
		}
		return count;
	}

	private static void writeEntry(InputStream in, File target, byte[] buffer) throws IOException {
		OutputStream out = new FileOutputStream(target);
		try {
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
		} finally {
			out.close();
		}
	}
}
