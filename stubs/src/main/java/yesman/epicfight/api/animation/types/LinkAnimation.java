// Stand-in for Epic Fight's LinkAnimation: a blend between two animations.
package yesman.epicfight.api.animation.types;

public class LinkAnimation extends DynamicAnimation {
    public LinkAnimation(float totalTime) {
        this.totalTime = totalTime;
    }
}
