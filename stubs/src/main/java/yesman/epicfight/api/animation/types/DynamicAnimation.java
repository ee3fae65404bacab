// Stand-in for Epic Fight's DynamicAnimation: anything with a total time.
package yesman.epicfight.api.animation.types;

public abstract class DynamicAnimation {
    protected float totalTime;

    public float getTotalTime() {
        return totalTime;
    }
}
