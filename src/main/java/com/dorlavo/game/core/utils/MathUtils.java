/*
 * Static quaternion and vector helpers for rotation and 2D/XZ-plane angles.
 */
package com.dorlavo.game.core.utils;

import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

public class MathUtils {

	/**
	 * slerp returns this shared instance, so each call overwrites the previous result and the
	 * result is not thread-confined.
	 */
	public static Quaternion tmpQ = new Quaternion();

	/**
	 * Spherical interpolation with weights sin((1-alpha)θ)/sinθ and sin(alpha·θ)/sinθ. alpha=0
	 * gives q1 and alpha=1 gives q2, both renormalised.
	 */
	public static Quaternion slerp(Quaternion q1, Quaternion q2, float alpha) {

		float dot = (q1.x * q2.x + q1.y * q2.y + q1.z * q2.z + q1.w * q2.w);

		final float theta = (float) Math.acos(dot);

		float sinTheta = (float) Math.sin(theta);

		// Nearly equal rotations have no usable sinTheta, so they are interpolated linearly.
		boolean nearlyEqual = dot > 0.9995f;
		float scale1 = nearlyEqual ? 1 - alpha : (float) (Math.sin((1 - alpha) * theta) / sinTheta);

		float scale2 = nearlyEqual ? alpha : (float) (Math.sin(alpha * theta) / sinTheta);

		tmpQ.x = (q1.x * scale1 + q2.x * scale2);
		tmpQ.y = (q1.y * scale1 + q2.y * scale2);
		tmpQ.z = (q1.z * scale1 + q2.z * scale2);
		tmpQ.w = (q1.w * scale1 + q2.w * scale2);
		tmpQ.nor();
		return tmpQ;
	}

	public static float vectorToAngle(Vector3 vector) {
		// Returns radians on the XZ plane with z negated; angleToVector is its inverse.
		return (float) Math.atan2(-vector.z, vector.x);
	}

	public static float vectorToAngle(float x, float y) {
		// Unlike the Vector3 overload, this one returns degrees.
		return (float) Math.toDegrees(Math.atan2(y, x));
	}

	public static Vector3 angleToVector(Vector3 outVector, float angle) {
		// Angle 0 gives (1,0,0), and π/2 gives (0,0,-1).
		outVector.x = (float) Math.cos(angle);
		outVector.y = 0;
		outVector.z = -(float) Math.sin(angle);
		return outVector;
	}

	/**
	 * Scales the whole vector so neither component exceeds max in size, keeping direction. For
	 * example, (10,2) with max 5 scales by 0.5 to (5,1).
	 */
	public static void limitMinMax(Vector2 velocity, float max) {

		if (Math.abs(velocity.x) > max) {
			velocity.scl(Math.abs(max / velocity.x));
		}
		if (Math.abs(velocity.y) > max) {
			velocity.scl(Math.abs(max / velocity.y));
		}

	}
}
