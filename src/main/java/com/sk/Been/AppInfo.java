/*
 * Plain data holder for one app or menu entry, with a link, a parent id and an optional list of
 * child entries of the same type, so entries can form a tree; every field goes through a plain
 * getter and setter with no checks.
 */
package com.sk.Been;

import java.util.List;

public class AppInfo {
	private int id;// id
	private String name;// 名称
	private int menutype;// 类型
	private String menudesc;// 描述
	private String linkurl;// 链接地址
	private int parentid;// 父子类 ?
	/**
	 * setChild stores the list reference itself, so changes made through getChild show in this
	 * entry; the field stays null until setChild is called.
	 */
	private List<AppInfo> child;
	private String parentname;

	private int version_code;// 升级专用

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getMenutype() {
		return menutype;
	}

	public void setMenutype(int menutype) {
		this.menutype = menutype;
	}

	public String getMenudesc() {
		return menudesc;
	}

	public void setMenudesc(String menudesc) {
		this.menudesc = menudesc;
	}

	public String getLinkurl() {
		return linkurl;
	}

	public void setLinkurl(String linkurl) {
		this.linkurl = linkurl;
	}

	public int getParentid() {
		return parentid;
	}

	public void setParentid(int parentid) {
		this.parentid = parentid;
	}

	public List<AppInfo> getChild() {
		return child;
	}

	public void setChild(List<AppInfo> child) {
		this.child = child;
	}

	public String getParentname() {
		return parentname;
	}

	public void setParentname(String parentname) {
		this.parentname = parentname;
	}

	public int getVersion_code() {
		return version_code;
	}

	public void setVersion_code(int version_code) {
		this.version_code = version_code;
	}

}
