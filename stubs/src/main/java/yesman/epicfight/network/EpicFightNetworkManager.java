// Stand-in for Epic Fight's network manager: delivers its packets to the clients tracking an entity.
package yesman.epicfight.network;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.PacketDistributor;
import yesman.epicfight.network.server.SPAnimatorControl;

public class EpicFightNetworkManager {
    public static void sendToAllPlayerTrackingThisEntityWithSelf(Object packet, ServerPlayer player) {
        for (ServerPlayer target : PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player).players()) {
            if (target.f_8906_ != null && packet instanceof SPAnimatorControl control) {
                target.f_8906_.f_9742_.send(control::handleOnClient);
            }
        }
    }
}
