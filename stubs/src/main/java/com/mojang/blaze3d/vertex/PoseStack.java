// Host stand-in (Minecraft client, blaze3d): a stack of 2D scale-and-translate poses applied to GUI drawing.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

/** The z parts only order layers in the game; drawing order does that here, so they are ignored. */
public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new Pose(1.0f, 1.0f, 0.0f, 0.0f));
    }

    public void pushPose() {
        poses.push(last());
    }

    public void popPose() {
        poses.pop();
    }

    public void translate(float x, float y, float z) {
        Pose p = poses.pop();
        poses.push(new Pose(p.scaleX, p.scaleY, p.x + p.scaleX * x, p.y + p.scaleY * y));
    }

    public void scale(float x, float y, float z) {
        Pose p = poses.pop();
        poses.push(new Pose(p.scaleX * x, p.scaleY * y, p.x, p.y));
    }

    public Pose last() {
        return poses.peek();
    }

    public record Pose(float scaleX, float scaleY, float x, float y) {
        public float transformX(float px) {
            return px * scaleX + x;
        }

        public float transformY(float py) {
            return py * scaleY + y;
        }
    }
}
