package com.bridedex.tingba.function.parking.navigator;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.bridedex.tingba.base.BaseActivity;

import java.util.List;

/**
 * The guidance screen that the navigation SDK hosts once a route is planned (its listener's
 * onJumpToNavigator opens it). It shows where the last planned route ends and closes on "end
 * navigation" or back. There is no layout for it, so its views are built here.
 */
public class BNavigatorActivity extends BaseActivity implements View.OnClickListener {

	public static void startMe(Context context) {
		context.startActivity(new Intent(context, BNavigatorActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);

		TextView destView = new TextView(this);
		destView.setGravity(Gravity.CENTER);
		// The route list is origin then destination, as the callers hand it to launchNavigator.
		List<BNRoutePlanNode> route = BaiduNaviManager.getInstance().getRoutePlanNodes();
		if (route != null && !route.isEmpty()) {
			BNRoutePlanNode end = route.get(route.size() - 1);
			// Callers give the address as name (often unset) and the place as description.
			String text = "导航至：" + (end.getName() == null ? "" : end.getName() + "\n");
			if (end.getDescription() != null) {
				text += end.getDescription();
			}
			destView.setText(text);
		} else {
			destView.setText("没有规划的路线");
		}
		layout.addView(destView);

		Button finishButton = new Button(this);
		finishButton.setText("结束导航");
		finishButton.setOnClickListener(this);
		layout.addView(finishButton);
		setContentView(layout);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
