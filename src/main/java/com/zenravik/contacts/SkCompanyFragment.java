/*
 * Displays a detail text passed in through the fragment's arguments: onCreateView reads the
 * "detail" string from the arguments Bundle, inflates the detail layout and sets that string on
 * its TextView.
 */
package com.zenravik.contacts;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SkCompanyFragment extends Fragment {
	
	private String detail_str;
	private Handler handler = new Handler();
	private TextView detail;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The creator must set arguments before the view is created; getArguments returns null if
		// none were set.
		Bundle bundle = getArguments();
		detail_str = bundle.getString("detail");
		View view = inflater.inflate(R.layout.sk_detail_fragment, null);
		
		//显示详细信息
		detail=(TextView) view.findViewById(R.id.Sk_company_detail);
		detail.setText(detail_str);
		return view;
	}
}
