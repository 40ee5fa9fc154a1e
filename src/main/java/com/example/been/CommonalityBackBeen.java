/*
 * Holds a display string and a message string, each read and written through its own plain getter
 * and setter.
 */
package com.example.been;

public class CommonalityBackBeen {

	 private String display;
	    private String msg;
		public String getDisplay() {
			return display;
		}
		public void setDisplay(String display) {
			this.display = display;
		}
		public String getMsg() {
			return msg;
		}
		public void setMsg(String msg) {
			this.msg = msg;
		}
}
