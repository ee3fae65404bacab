// Stand-in for Epic Fight's animator control packet: its actions, layers and priorities.
package yesman.epicfight.network.common;

public class AnimatorControlPacket {
    public enum Action { PLAY, PLAY_CLIENT, STOP }

    public enum Layer { BASE_LAYER, COMPOSITE_LAYER }

    public enum Priority { LOWEST, LOW, MIDDLE, HIGH, HIGHEST }
}
