package com.zenrovik.icon;

/**
 * A point in three dimensions.
 */
class Vertex {
	double x, y, z;

	Vertex(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
