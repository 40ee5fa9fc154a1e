/*
 * Carries one integer inquiry price id, read and written through a plain getter and setter.
 */
package com.example.been;

public class JGMMessageBeen {
	private int inquiryPriceId;

	
	
	
	public int getInquiryPriceId() {
		return inquiryPriceId;
	}

	public void setInquiryPriceId(int inquiryPriceId) {
		this.inquiryPriceId = inquiryPriceId;
	}
	

}
