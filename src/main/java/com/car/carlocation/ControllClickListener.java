/*
 * Click listener that shows a "正在设置..." progress dialog and then calls applySettings on the
 * ControllActivity it was given.
 */
package com.car.carlocation;

import android.view.View;

import com.palmtrends.loadimage.Utils;

class ControllClickListener implements View.OnClickListener {
    final ControllActivity activity;

    ControllClickListener(ControllActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public void onClick(View v) {
        Utils.showProcessDialog(activity, "正在设置...");
        activity.applySettings();
    }

}
