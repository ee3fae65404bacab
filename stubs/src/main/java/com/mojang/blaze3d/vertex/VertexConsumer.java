// Stand-in for blaze3d's VertexConsumer: receives the vertices a renderer emits.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
    void vertex(double x, double y, double z, float size, float alpha);
}
