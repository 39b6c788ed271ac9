// Stand-in for the Baidu route line: start and end nodes, steps, length in metres, time in seconds.
package com.baidu.mapapi.search.core;

import java.util.List;

public class RouteLine<T> {
	private RouteNode starting, terminal;
	private List<T> steps;
	private int distance, duration;

	protected RouteLine(RouteNode starting, RouteNode terminal, List<T> steps, int distance, int duration) {
		this.starting = starting;
		this.terminal = terminal;
		this.steps = steps;
		this.distance = distance;
		this.duration = duration;
	}

	public RouteNode getStarting() {
		return starting;
	}

	public RouteNode getTerminal() {
		return terminal;
	}

	public List<T> getAllStep() {
		return steps;
	}

	public int getDistance() {
		return distance;
	}

	public int getDuration() {
		return duration;
	}
}
