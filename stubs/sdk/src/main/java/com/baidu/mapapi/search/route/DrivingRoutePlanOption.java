// Stand-in for the Baidu driving route search options.
package com.baidu.mapapi.search.route;

public class DrivingRoutePlanOption {
	PlanNode from, to;

	public DrivingRoutePlanOption from(PlanNode from) {
		this.from = from;
		return this;
	}

	public DrivingRoutePlanOption to(PlanNode to) {
		this.to = to;
		return this;
	}
}
