// Stand-in for Epic Fight's Joint: a named joint of an armature.
package yesman.epicfight.api.animation;

public class Joint {
    private final String name;

    public Joint(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
