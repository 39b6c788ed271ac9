/*
 * Shows a planned route passed in the intent's "content" extra: the title, the drive time and
 * distance with short labels in front, and the route steps in an elastic list. onCreate reads the
 * bean before showContent uses it, so callers must supply that extra.
 */
package com.bridedex.tingba.function.parking;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.adapter.PathGuideAdapter;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.bean.PathPlanningContentBean;
import com.bridedex.tingba.widget.ElasticListView;

import net.tsz.afinal.annotation.view.ViewInject;

public class PathPlanningContentActivity extends BaseActivity {

	@ViewInject(id = R.id.title)
	TextView titleView;
	@ViewInject(id = R.id.text_DriveTime)
	TextView driveTimeView;
	@ViewInject(id = R.id.text_Distance)
	TextView distanceView;
	@ViewInject(id = R.id.elist_PathPlanningContent)
	ElasticListView stepListView;

	private PathPlanningContentBean contentBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_path_planning_content);
		
		// The cast needs the extra to be a PathPlanningContentBean; showContent reads it without a
		// null check.
		contentBean = (PathPlanningContentBean) getIntent().getSerializableExtra("content");
		showContent();
	}
	
	private void showContent(){
		titleView.setText(getString(R.string.activity_path_planning_content_titlebar));
		driveTimeView.setText("开车" + contentBean.getDriveTime());
		distanceView.setText("全程" + contentBean.getDistance());
		// Each step from getAllStep becomes a row through PathGuideAdapter.
		stepListView.setAdapter(new PathGuideAdapter(this, contentBean.getAllStep()));
	}

	public void btnReturnOnClick(View v) {
		this.finish();
	}
}
