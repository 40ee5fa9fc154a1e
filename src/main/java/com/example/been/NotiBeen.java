/*
 * Carousel notice data: a total count plus a list of rows, each row holding an id, a title and an
 * image address, all read-only.
 */
package com.example.been;

import java.util.List;

/**
 * 首页轮播的公告（Gson解析）：total 是轮播的页数
 */
public class NotiBeen {

	private int total;
	private List<Rows> rows;

	public int getTotal() {
		return total;
	}

	public List<Rows> getRows() {
		return rows;
	}

	/**
	 * Static, so a row can be created on its own without an enclosing NotiBeen.
	 */
	public static class Rows {
		private String id;// 公告id（数字或字符串）
		private String title;// 标题
		private String headimage;// 图片的绝对地址

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getHeadimage() {
			return headimage;
		}
	}
}
