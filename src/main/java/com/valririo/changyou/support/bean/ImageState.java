/*
 * Mutable holder of four float edges with plain getters and setters.
 */
package com.valririo.changyou.support.bean;

/**
 * Bounds of the picture being clipped, in screen coordinates.
 */
public class ImageState {
	/**
	 * All four start at 0. Nothing keeps left ≤ right or top ≤ bottom, so callers must set all of
	 * them consistently.
	 */
	private float left, top, right, bottom;

	public float getLeft() {
		return left;
	}

	public void setLeft(float left) {
		this.left = left;
	}

	public float getTop() {
		return top;
	}

	public void setTop(float top) {
		this.top = top;
	}

	public float getRight() {
		return right;
	}

	public void setRight(float right) {
		this.right = right;
	}

	public float getBottom() {
		return bottom;
	}

	public void setBottom(float bottom) {
		this.bottom = bottom;
	}
}
