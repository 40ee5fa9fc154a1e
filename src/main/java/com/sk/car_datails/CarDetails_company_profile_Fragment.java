/*
 * Shows a company's profile page in a WebView with JavaScript enabled, built from a fixed base URL
 * plus the numeric id passed to the constructor. The id is kept only in a field set by that
 * constructor.
 */
package com.sk.car_datails;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zenravik.contacts.R;

@SuppressLint("ValidFragment")
public class CarDetails_company_profile_Fragment extends Fragment{
	private WebView web;
	private int id;
	private String url="http://203.0.113.10/AppService/mobileUser/contact/v2/contact/show/";
	
	public CarDetails_company_profile_Fragment(int id) {
		super();
		this.id = id;
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=LayoutInflater.from(getActivity()).inflate(R.layout.home_car_details_company_profile_fragment, null);
		web=(WebView) view.findViewById(R.id.one_company_detail);
	    web.getSettings().setJavaScriptEnabled(true);
		// The id is appended as plain text, so id 42 loads the base URL followed by "42".
		web.loadUrl(url+id);
		return view;
	}
}
