/*
 * The animation framework calls initialize once and then applyTransformation for each frame. Each
 * frame builds a Y-axis rotation with a Camera and then shifts it, so the turn happens about the
 * pivot rather than about the origin.
 */
package com.torvitix.utils;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Rotates a view about the Y axis, in 3D, from fromDegrees to toDegrees. The pivot is
 * (left + centerX, top + centerY) in the view's coordinates.
 */
public class Rotate3d extends Animation {

	private final float fromDegrees;
	private final float toDegrees;
	private final float pivotX;
	private final float pivotY;
	private Camera camera;

	public Rotate3d(float fromDegrees, float toDegrees, float left, float top,
			float centerX, float centerY) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.pivotX = left + centerX;
		this.pivotY = top + centerY;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// The Camera is created here, so applyTransformation depends on initialize having run
		// first.
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Linear blend of the two angles: going from 0 to 90, an interpolatedTime of 0.5 gives 45
		// degrees.
		float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
		Matrix matrix = t.getMatrix();
		// save and restore leave the camera unrotated, so every frame starts from zero rather than
		// adding to the previous one.
		camera.save();
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();
		// preTranslate moves the pivot to the origin before the rotation, and postTranslate moves
		// it back afterwards.
		matrix.preTranslate(-pivotX, -pivotY);
		matrix.postTranslate(pivotX, pivotY);
	}
}
