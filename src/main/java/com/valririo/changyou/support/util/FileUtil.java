/*
 * Reads, appends and deletes UTF-8 text files in the app's private storage or assets through the
 * Context given at construction. Static helpers write and read PNG bitmaps at absolute paths
 * without needing a Context. Most failures are printed and turned into a null result or a silent
 * return; save is the exception and rethrows.
 */
package com.valririo.changyou.support.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public class FileUtil {

	private Context context;

	public FileUtil(Context context) {
		this.context = context;
	}

	/**
	 * save file.
	 * @param fileName
	 * @param content
	 * @throws IOException
	 */
	public void save(String fileName, String content) throws IOException {
		FileOutputStream outStream = null;
		OutputStreamWriter outputWriter = null;
		BufferedWriter bw = null;
		try {
			// MODE_APPEND makes repeated saves to the same name add to the end instead of
			// replacing it, so callers wanting a fresh file must delete it first (as
			// LocalDataUtil.freshData does).
			outStream = context.openFileOutput(fileName, Context.MODE_APPEND);
			outputWriter = new OutputStreamWriter(outStream, "utf-8");
			bw = new BufferedWriter(outputWriter);
			bw.write(content);
		} catch (Exception e) {
			e.printStackTrace();
			// Only IOException can reach this catch, so the rethrow keeps the declared signature
			// while the caller still sees the original exception after its trace is printed.
			throw e;
		} finally {
			// Closing the outermost writer first flushes its buffered text down the chain before
			// the underlying stream closes; the later close calls on already-closed streams do
			// nothing.
			if (bw != null) {
				bw.close();
			}
			if (outputWriter != null) {
				outputWriter.close();
			}
			if (outStream != null) {
				outStream.close();
			}
		}
	}

	private static boolean createFileDir(File file) {
		File fileDir = file.getParentFile();
		// Reports success when the parent directory already exists, otherwise returns whatever
		// mkdirs reports for creating it and any missing ancestors.
		if (fileDir.exists()) {
			return true;
		}
		return fileDir.mkdirs();
	}

	public static void saveBitmap(String fileName, Bitmap bitmap) {
		File f = new File(fileName);
		// The result is ignored; if the directory cannot be made, the FileOutputStream below
		// throws FileNotFoundException, which is only printed.
		createFileDir(f);
		FileOutputStream fOut;
		try {
			fOut = new FileOutputStream(f);
			// PNG is lossless, so the quality value of 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			fOut.flush();
			fOut.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static Bitmap getLocalBitmap(String url) {
		FileInputStream fis = null;
		Bitmap bitMap = null;
		try {
			fis = new FileInputStream(url);
			bitMap = BitmapFactory.decodeStream(fis);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// The close sits outside the first try so the stream is released after success and after
		// either caught error alike.
		try {
			if (fis != null) {
				fis.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitMap;

	}

	public void readAsset(String fileName) {
		try {
			InputStream is = context.getResources().getAssets()
					.open("error");
			InputStreamReader inputReader = new InputStreamReader(is, "utf-8");
			inputReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * read file.
	 * @param fileName
	 * @return
	 */
	public String read(String fileName) {
		return read(fileName, false);
	}
	
	public String read(String fileName, boolean isAssets) {
		InputStream inStream = null;
		InputStreamReader inputReader = null;
		BufferedReader bufReader = null;
		String content = null;
		try {
			if (isAssets) {
				inStream = context.getResources().getAssets()
						.open(fileName);
			} else {
				inStream = context.openFileInput(fileName);
			}
			inputReader = new InputStreamReader(inStream, "utf-8");
			bufReader = new BufferedReader(inputReader);
			StringBuffer sb = new StringBuffer();
			String line = "";
			// readLine strips line terminators and lines are appended with no separator, so a file
			// holding "a", newline, "b" is returned as "ab".
			for (line = bufReader.readLine(); line != null; line = bufReader
					.readLine()) {
				sb.append(line);
			}
			// content is only set here, so any exception before this point makes the method return
			// null, while an empty file returns "".
			content = sb.toString();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (bufReader != null) {
					bufReader.close();
				}
				if (inputReader != null) {
					inputReader.close();
				}
				if (inStream != null) {
					inStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return content;
	}

	/**
	 * delete file.
	 * @param fileName file name
	 * @return true if the file was deleted, false otherwise
	 */
	public boolean delete(String fileName) {
		// Returns false when no file of that name exists in private storage.
		return context.deleteFile(fileName);
	}
}
