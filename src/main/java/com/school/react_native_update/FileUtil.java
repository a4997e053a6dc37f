/*
 * Picks a directory for app files. It uses external storage, creating nested directories as
 * needed, when storage is mounted and the directory can be made, and otherwise the app's internal
 * files directory. createSDCardFile creates a named file inside that directory.
 */
package com.school.react_native_update;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

public class FileUtil {
	private FileUtil() {
	}

	/** 判断SDCard是否存在 [当没有外挂SD卡时，内置ROM也被识别为存在sd卡] */
	public static boolean isSdcardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
	/** 创建手机上的文件，必须在sd机指定目录下生成 */
	public static File createSDCardFile(Context c, String path, String fileName) {
		File file = new File(createSDCardDir(c,path), fileName);
		try{
			// The File is returned whether or not creation succeeded, and an existing file is left
			// as it is.
			file.createNewFile();
		}catch(IOException e){
		}
		return file;
	}
	/** 根据路径创建目录,可多级-必须在sd机指定目录下生成. */
	public static File createSDCardDir(Context c, String path) {
		File externaDir = null;
		if (isSdcardAvailable()) {
			if (TextUtils.isEmpty(path)) {	//为空生成根目录.
				externaDir = Environment.getExternalStorageDirectory();
			} else {
				externaDir = new File(Environment.getExternalStorageDirectory(),
						path);
			}
			if (!externaDir.exists()) {
				if (!externaDir.mkdirs()) {
					// A failed mkdirs clears the choice, so the internal files directory is used
					// instead.
					externaDir = null;
				}
			}
		}
		// 如果SD卡不存在或目录无法创建，则使用内部存储路径
		if (externaDir == null) {
			externaDir = c.getFilesDir();
		}
		return externaDir;
	}
}
