/*
 * 替身（不是应用的一部分）：tess-two 的 TessBaseAPI，只有 VINLookActivity 调用的成员。
 * tess-two 的原生库是给 Android 编的，JVM 上载不了：这里经 tess4j（JNA）交给系统的 libtesseract
 * （Debian 的 tesseract-ocr），JNA 在系统库目录里找到它（Arm、x86 都一样）。
 */
package com.googlecode.tesseract.android;

import android.graphics.Bitmap;

import com.sun.jna.Pointer;

import java.io.File;
import java.nio.ByteBuffer;

import net.sourceforge.tess4j.ITessAPI;
import net.sourceforge.tess4j.TessAPI;

public class TessBaseAPI {

	private final TessAPI api = TessAPI.INSTANCE;
	private final ITessAPI.TessBaseAPI handle = api.TessBaseAPICreate();

	// tess-two 的 datapath 是 tessdata 文件夹的上一级，Tesseract 5 要 tessdata 文件夹本身
	public boolean init(String datapath, String language) {
		return api.TessBaseAPIInit3(handle, new File(datapath, "tessdata").getPath(), language) == 0;
	}

	// 每个像素按 R、G、B、A 四个字节交给 Tesseract
	public void setImage(Bitmap bmp) {
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		int[] pixels = new int[w * h];
		bmp.getPixels(pixels, 0, w, 0, 0, w, h);
		ByteBuffer buf = ByteBuffer.allocateDirect(w * h * 4);
		for (int p : pixels) {
			buf.putInt(p << 8 | p >>> 24);
		}
		buf.flip();
		api.TessBaseAPISetImage(handle, buf, w, h, 4, w * 4);
	}

	// 和 tess-two 一样去掉结尾的换行
	public String getUTF8Text() {
		Pointer text = api.TessBaseAPIGetUTF8Text(handle);
		String s = text.getString(0, "UTF-8");
		api.TessDeleteText(text);
		return s.trim();
	}

	public void clear() {
		api.TessBaseAPIClear(handle);
	}

	public void end() {
		api.TessBaseAPIEnd(handle);
		api.TessBaseAPIDelete(handle);
	}
}
