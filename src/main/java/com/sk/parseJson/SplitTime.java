/*
 * Reformats a space-separated date and time string, with dash-separated date parts and
 * colon-separated time parts, into month-day hour:minute, dropping the year and seconds.
 */
package com.sk.parseJson;

public class SplitTime {

	private String time;
	
	public SplitTime(String time){
		this.time = time;
	}
	
	public String getTime(){
		
		String[] one = time.split(" ");
		
		String[] year = one[0].split("-");
		
		String[] ss = one[1].split(":");
		
		return year[1]+"-"+year[2]+" "+ss[0]+":"+ss[1];
	}
	
}
