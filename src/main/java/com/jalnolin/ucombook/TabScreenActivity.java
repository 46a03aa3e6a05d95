/*
 * Hosts four screens in a TabHost, each tab running its activity through this ActivityGroup's
 * local activity manager. onCreate sets the layout before tabify, so findViewById can find the
 * host. tabify then calls setup before any addTab. Each tab's indicator is inflated from a layout
 * holding a title and an icon, and the icon's normal and selected bitmaps are derived from one
 * decoded resource.
 */
package com.jalnolin.ucombook;

import android.app.ActivityGroup;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.jalnolin.BitmapUtil;
import com.jalnolin.DrawableIds;
import com.jalnolin.LayoutIds;
import com.jalnolin.ViewIds;
import com.cyrefen.mobilebank.account.Feedback;
import com.cyrefen.mobilebank.account.Offers;
import com.cyrefen.mobilebank.account.SettingMain;

@SuppressWarnings("deprecation")
public class TabScreenActivity extends ActivityGroup {

	public TabHost tabs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.tabScreen);
		tabify();
	}

	/**
	 * Tags the tab with tabname, uses createTabView's view as its indicator and starts an intent
	 * for class c as its content.
	 */
	public void addTab(String tabtitle, String tabname, Drawable icon,
			Class<?> c) {
		Intent intent = new Intent(this, c);
		TabHost.TabSpec spec = tabs.newTabSpec(tabname);

		spec.setIndicator(createTabView(tabtitle, icon));
		spec.setContent(intent);
		tabs.addTab(spec);
	}

	/**
	 * Builds a state drawable that shows a selected variant for the current tab and a normal
	 * variant otherwise.
	 */
	public Drawable loadTabIcon(int id) {
		Resources res = getResources();

		// tab icon
		StateListDrawable iconStates = new StateListDrawable();
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes with ARGB_8888 so that both derived icons start from full color and alpha.
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap bitmap = BitmapFactory.decodeResource(res, id, options);

		Bitmap normal = BitmapUtil.createNormalIcon(res, bitmap);
		Bitmap selected = BitmapUtil.createSelectedIcon(res, bitmap);
		// The source is recycled only after both derived bitmaps have been made from it.
		bitmap.recycle();

		// StateListDrawable uses the first matching state, and a selected tab is also enabled, so
		// the selected state must be added before the enabled one.
		iconStates.addState(new int[] { android.R.attr.state_selected }, new BitmapDrawable(res, selected));
		iconStates.addState(new int[] { android.R.attr.state_enabled }, new BitmapDrawable(res, normal));

		return iconStates;
	}

	public View createTabView(String tabtitle, Drawable icon) {
		// Inflated against the tab widget with attachToRoot false, so its layout params suit the
		// widget while TabHost adds the view itself.
		View tab = LayoutInflater.from(this).inflate( LayoutIds.tabIndicator, tabs.getTabWidget(), false);
		TextView text = (TextView) tab.findViewById(ViewIds.tabTitle);
		text.setText(tabtitle);
		
		LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) text.getLayoutParams();
		text.setLayoutParams(llp);
		
		ImageView img = (ImageView) tab.findViewById(ViewIds.tabIcon);
		img.setImageDrawable(icon);

		return tab;
	}

	public void tabify() {
		tabs = (TabHost) findViewById(android.R.id.tabhost);
		// Setup with the local activity manager is required before tabs with intent content can be
		// added.
		tabs.setup(this.getLocalActivityManager());

		// Tab indexes follow the add order, 0 to 3, regardless of the tag strings, so index 2
		// below is the third tab added.
		addTab("Settings", "tab1", loadTabIcon(DrawableIds.settingsTab), SettingMain.class);
		addTab("ChangeMpin", "tab2", loadTabIcon(DrawableIds.changeMpinTab), ChangeMpin.class);
		addTab("Offers", "tab4", loadTabIcon(DrawableIds.offersTab), Offers.class);
		addTab("FeedBack", "tab5", loadTabIcon(DrawableIds.feedbackTab), Feedback.class);

		tabs.setCurrentTab(2); // select Offers by default
	}

}
