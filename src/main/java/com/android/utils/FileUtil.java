package com.android.utils;

import android.content.Context;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Creates cache subdirectories, and saves or loads one Java-serialized object per app-private
 * file. An object written with writeObject comes back from readObject under the same key.
 */
public class FileUtil {

	/**
	 * 应用缓存目录下的子目录, 不存在时创建
	 */
	public static File getFileCacheDir(Context context, String name) {
		File dir = new File(context.getCacheDir(), name);
		// The result of mkdirs is ignored, so a directory that already exists is simply returned.
		dir.mkdirs();
		return dir;
	}

	/**
	 * 把对象序列化到以key命名的文件
	 */
	public static void writeObject(Context context, String key, Object obj) {
		// MODE_PRIVATE replaces any earlier file for the key; write errors are only printed and
		// never reach the caller.
		try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(key, Context.MODE_PRIVATE))) {
			out.writeObject(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取以key命名的文件中的对象
	 */
	public static Object readObject(Context context, String key) throws Exception {
		// Unlike writeObject, any failure here, such as a missing file or a class mismatch, is
		// thrown to the caller.
		try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(key))) {
			return in.readObject();
		}
	}
}
