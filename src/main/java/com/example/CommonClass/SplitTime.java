package com.example.CommonClass;

/**
 * Holds one timestamp string and reformats it for display. The string is expected as "yyyy-MM-dd
 * HH:mm..." with exactly that space.
 */
public class SplitTime {
	private String time;
	public SplitTime(String time){
		this.time = time;
	}
	/**
	 * 方法描述 截取字符串，获取月份-日期 小时：分钟
	 * @return
	 */
	public String getTime(){
		String[] parts = time.split(" ");  //截取   字符串中 的年份 月份 日
		String date[] = parts[0].split("-");
		String clock[] = parts[1].split(":");
		// "yyyy-MM-dd HH:mm:ss" yields "MM-dd HH:mm"; the year and seconds are dropped.
		return date[1]+"-"+date[2]+" "+clock[0]+":"+clock[1];
		
	}

}
