/*
 * Makes an opaque grayscale copy of a bitmap by taking a weighted sum of each pixel's red, green
 * and blue and writing that level into all three channels.
 */
package com.example.CommonClass;

import android.graphics.Bitmap;

/**
 * 图片预处理：识别前转成灰度图
 */
public class ImgPretreatment {

	public static Bitmap converyToGrayImg(Bitmap img) {
		int width = img.getWidth();
		int height = img.getHeight();
		int[] pixels = new int[width * height];
		img.getPixels(pixels, 0, width, 0, 0, width, height);
		// The source alpha is discarded, so every output pixel is fully opaque.
		int alpha = 0xFF << 24;
		for (int i = 0; i < pixels.length; i++) {
			int red = (pixels[i] & 0x00FF0000) >> 16;
			int green = (pixels[i] & 0x0000FF00) >> 8;
			int blue = pixels[i] & 0x000000FF;
			// The weights sum to 1.0, so grey stays within 0 to 255; for example (200,100,50)
			// gives 60+59+5.5=124.5, truncated to 124.
			int grey = (int) (red * 0.3 + green * 0.59 + blue * 0.11);
			pixels[i] = alpha | (grey << 16) | (grey << 8) | grey;
		}
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		result.setPixels(pixels, 0, width, 0, 0, width, height);
		return result;
	}
}
