/*
 * Deletes a cached icon file named icon_<id>, found in the external cache directory or, when there
 * is none, the internal files directory.
 */
package com.sk.http;

import android.content.Context;

import java.io.File;

public class DeletHead {
	
	private File filePath = null;
	private File fileName = null;

	public DeletHead(Context mContext,int id) {
		// With a null context no file is set, so doDelet does nothing.
		if(mContext !=null ){
			if(mContext.getExternalCacheDir() == null){
				filePath=mContext.getFilesDir();
			}else {
				filePath = mContext.getExternalCacheDir();
			}
			String iconFileName = "icon_" + id;
			 fileName = new File(filePath, iconFileName);
		}
	}
	
public void doDelet() {
	if(fileName !=null && fileName.exists())fileName.delete(); 
	}
}
