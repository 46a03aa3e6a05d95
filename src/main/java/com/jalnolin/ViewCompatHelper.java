/*
 * Picks a view wrapper by platform level: SDK 30 and above get Api30ViewImpl, older levels get
 * BaseViewImpl. Both store the given view, and the API 30 variant also keeps it in hostView.
 */
package com.jalnolin;

import android.os.Build;
import android.view.View;

public final class ViewCompatHelper {
	public final ViewImpl impl;

	public ViewCompatHelper(View view) {
		if (Build.VERSION.SDK_INT >= 30) {
			impl = new Api30ViewImpl(view);
			return;
		}
		impl = new BaseViewImpl(view);
	}

	public abstract static class ViewImpl {
	}

	public static class BaseViewImpl extends ViewImpl {
		public final View view;

		public BaseViewImpl(View view) {
			this.view = view;
		}
	}

	public static class Api30ViewImpl extends ViewCompatHelper.BaseViewImpl {
		public View hostView;

		public Api30ViewImpl(View view) {
			super(view);
			hostView = view;
		}
	}

}
