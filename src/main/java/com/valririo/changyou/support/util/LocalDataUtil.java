/*
 * Thin wrapper over FileUtil for private-storage text files. The Context sits in a static field,
 * so each new instance replaces it for the whole class.
 */
package com.valririo.changyou.support.util;

import android.content.Context;

import java.io.IOException;

public class LocalDataUtil {

	private FileUtil fileUtil;

	private static Context context;

	public LocalDataUtil(Context context){
		LocalDataUtil.context = context;
		init();
	}

	private void init(){
		fileUtil =  new FileUtil(context);
	}

	public String loadData(String fileName){
		return fileUtil.read(fileName);
	}

	public void saveData(String fileName,String data) throws IOException{
		fileUtil.save(fileName,data);
	}

	public void freshData(String fileName,String data) throws IOException{
		// Deleting first turns FileUtil's append into a replace; a missing file is fine because
		// the delete result is ignored.
		fileUtil.delete(fileName);
		saveData(fileName, data);
	}
}
