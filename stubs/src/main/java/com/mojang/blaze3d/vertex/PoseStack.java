// Host stand-in (Minecraft client, blaze3d): a stack of 2D scale-and-translate poses applied to GUI drawing.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new Pose(1.0f, 1.0f, 0.0f, 0.0f));
    }

    public void pushPose() {
        Pose p = last();
        poses.push(new Pose(p.scaleX, p.scaleY, p.translateX, p.translateY));
    }

    public void popPose() {
        poses.pop();
    }

    public void translate(double x, double y, double z) {
        translate((float) x, (float) y, (float) z);
    }

    /** The z part only orders layers in the game; drawing order does that here, so it is ignored. */
    public void translate(float x, float y, float z) {
        Pose p = last();
        p.translateX += p.scaleX * x;
        p.translateY += p.scaleY * y;
    }

    public void scale(float x, float y, float z) {
        Pose p = last();
        p.scaleX *= x;
        p.scaleY *= y;
    }

    public Pose last() {
        return poses.peek();
    }

    /** One pose: a point (x, y) maps to (x * scaleX + translateX, y * scaleY + translateY). */
    public static final class Pose {
        private float scaleX;
        private float scaleY;
        private float translateX;
        private float translateY;

        private Pose(float scaleX, float scaleY, float translateX, float translateY) {
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.translateX = translateX;
            this.translateY = translateY;
        }

        public float transformX(float x) {
            return x * scaleX + translateX;
        }

        public float transformY(float y) {
            return y * scaleY + translateY;
        }

        public float scaleX() {
            return scaleX;
        }

        public float scaleY() {
            return scaleY;
        }
    }
}
