/*
 * Marks the clicked car row as selected and stores its CarInfo, looked up by group and child index
 * in owner.childItems. Returning false leaves default handling running.
 */
package com.car.carlocation;

import android.view.View;
import android.widget.ExpandableListView;

class TeamChildClickListener implements ExpandableListView.OnChildClickListener {

	final TeamActivity owner;

	TeamChildClickListener(TeamActivity owner) {
		this.owner = owner;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		owner.selectedItem = owner.childItems.get(groupPosition).get(childPosition);
		v.setSelected(true);
		return false;
	}
}
