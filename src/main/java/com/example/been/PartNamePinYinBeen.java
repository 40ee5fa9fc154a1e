/*
 * Holds a name, an optional pinyin name and an integer id. Three constructors let callers supply
 * just the name, the name and id, or all three values.
 */
package com.example.been;

public class PartNamePinYinBeen
{
	private  String name;
	private  String pinyinname;
	private  int id;
	
	/**
	 * Leaves pinyinname null and id at 0.
	 */
	public PartNamePinYinBeen(String name)
	{
		this.name=name;
	}
	/**
	 * Leaves pinyinname null.
	 */
	public PartNamePinYinBeen(String name,int id)
	{
		this.name=name;
		this.id=id;
	}
	public PartNamePinYinBeen(String name,String pinyinname,int id)
	{
		this.id=id;
		this.name = name;
		this.pinyinname = pinyinname;
	}
	public String getName()
	{
		return name;
	}
	public void setName(String name) 
	{
		this.name = name;
	}
	public String getPinyinname() {
		return pinyinname;
	}
	public void setPinyinname(String pinyinname) {
		this.pinyinname = pinyinname;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
	
	
	
}
