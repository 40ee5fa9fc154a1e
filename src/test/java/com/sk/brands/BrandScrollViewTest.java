package com.sk.brands;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.TextView;

import com.zenravik.contacts.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrandScrollViewTest {

	@Test
	public void showsTheGridAndAClickSetsTheTitle() {
		BrandScrollView a = Robolectric.buildActivity(BrandScrollView.class).setup().get();
		GridView grid = (GridView) a.findViewById(R.id.main_gridview_brand_china);
		// The grid holds ten brand cells right after setup, with no wait on the backend.
		assertEquals(10, grid.getAdapter().getCount());
		TextView cell = (TextView) grid.getAdapter().getView(3, null, grid).findViewById(R.id.brands_name);
		// The click passes a null view, so the title must come from the position, not from the
		// clicked view.
		grid.performItemClick(null, 3, 3);
		assertEquals(cell.getText().toString(), a.getTitle().toString());
	}
}
