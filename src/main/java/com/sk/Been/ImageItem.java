/*
 * Serializable record of one image's id, two paths and a selection flag, read and written directly
 * through public fields.
 */
package com.sk.Been;

import java.io.Serializable;

public class ImageItem implements Serializable {
	/**
	 * Fixed so that serialized instances still deserialize after recompiling; changing it makes
	 * older serialized data fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -7188270558443739436L;

	public String imageId;
	public String thumbnailPath;
	public String sourcePath;
	public boolean isSelected = false;

}
