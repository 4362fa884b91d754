/*
 * Holds one grid dot's position and its state (normal, selected or error), and measures the
 * straight-line distance to another dot.
 */
package com.brinedor.lock.screen.password.views;

public class PatternDot {

	public float x, y;

	public static int STATE_NORMAL = 0;
	public static int STATE_SELECTED = 1;
	public static int STATE_ERROR = 2;

	public int state = STATE_NORMAL;

	public PatternDot(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float distanceTo(PatternDot dot) {
		return (float) Math.sqrt((this.x - dot.x) * (this.x - dot.x)
				+ (this.y - dot.y) * (this.y - dot.y));
	}
}
