/*
 * Traces an arc into a ShapePath whose size grows with the interpolation factor.
 */
package com.jalnolin;

public class CornerShapeDrawer extends ShapeBase {
	public float cornerRadius = -1.0F;

	@Override
	public void drawShape(ShapePath shapePath, float angle, float interpolation,
			float radius) {
		shapePath
				.reset(0.0F, interpolation * radius, 180.0F, 180.0F - angle);
		// For example, radius 8 and interpolation 0.5 give an 8-unit bounding square.
		float arcSize = interpolation * (radius * 2.0F);
		shapePath.addArc(0.0F, 0.0F, arcSize, arcSize, 180.0F, angle);
	}
}
