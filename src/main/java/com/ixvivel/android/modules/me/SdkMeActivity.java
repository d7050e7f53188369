/*
 * Activity that adds a MeFragment to android.R.id.content when it is created.
 */
package com.ixvivel.android.modules.me;

import android.os.Bundle;

import com.ixvivel.android.common.base.BasePermissionActivity;
import com.ixvivel.sdk.R;

public class SdkMeActivity extends BasePermissionActivity {
	@Override
	public final int getLayoutResId() {
		return R.layout.fd;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the fragment transaction throws, the stack trace is printed and the activity stays
		// open without the fragment.
		try {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MeFragment()).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
