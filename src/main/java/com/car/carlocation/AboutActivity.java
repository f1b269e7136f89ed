/*
 * Shows the about layout with no title bar; the title feature has to be requested before the
 * content is set.
 */
package com.car.carlocation;

import android.os.Bundle;
import android.view.Window;

// 关于。
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}
}
