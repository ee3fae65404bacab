// Stand-in for Epic Fight's biped armature: model space faces +z with y up; the right hand holds the tool joint, whose blade runs along its -z.
package yesman.epicfight.model.armature;

import org.joml.Quaternionf;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.model.Armature;

public class HumanoidArmature extends Armature {
    public final Joint root = joint("Root", null, 0.0F, 0.0F, 0.0F, new Quaternionf());
    public final Joint torso = joint("Torso", root, 0.0F, 0.75F, 0.0F, new Quaternionf());
    public final Joint chest = joint("Chest", torso, 0.0F, 0.5F, 0.0F, new Quaternionf());
    public final Joint head = joint("Head", chest, 0.0F, 0.3F, 0.0F, new Quaternionf());
    public final Joint armR = joint("Arm_R", chest, -0.35F, 0.0F, 0.0F, new Quaternionf());
    public final Joint handR = joint("Hand_R", armR, 0.0F, -0.15F, 0.35F, new Quaternionf());
    public final Joint toolR = joint("Tool_R", handR, 0.0F, 0.0F, 0.05F, new Quaternionf().rotateY((float) Math.PI));
    public final Joint armL = joint("Arm_L", chest, 0.35F, 0.0F, 0.0F, new Quaternionf());
    public final Joint handL = joint("Hand_L", armL, 0.0F, -0.15F, 0.35F, new Quaternionf());
    public final Joint toolL = joint("Tool_L", handL, 0.0F, 0.0F, 0.05F, new Quaternionf().rotateY((float) Math.PI));

}
