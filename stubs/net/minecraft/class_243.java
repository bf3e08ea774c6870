// Stand-in for Minecraft's 3D vector (class_243): an immutable position.
package net.minecraft;

public record class_243(double x, double y, double z) {
    /** Squared distance to {@code other}. */
    public double method_1025(class_243 other) {
        double dx = other.x - x, dy = other.y - y, dz = other.z - z;
        return dx * dx + dy * dy + dz * dz;
    }
}
