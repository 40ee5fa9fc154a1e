/*
 * One attachment of an inquiry; only filepath can be read back, while filename and filetype have
 * setters alone.
 */
package com.example.been;

/**
 * 询价的附件（图片）
 */
public class InqurieAttachsBeen {
	private String filepath;
	private String filename;
	private String filetype;

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public void setFiletype(String filetype) {
		this.filetype = filetype;
	}
}
