// Stand-in for Minecraft's SoundManager: records the sounds played, playing and stopped.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    public final List<SoundInstance> played = new ArrayList<>();
    public final List<SoundInstance> playing = new ArrayList<>();
    public final List<SoundInstance> stopped = new ArrayList<>();

    /**
     * Only records the sound, while the real manager hands it to its engine.
     */
    public void m_120367_(SoundInstance sound) {
        played.add(sound);
        playing.add(sound);
    }

    public void m_120399_(SoundInstance sound) {
        if (playing.remove(sound)) stopped.add(sound);
    }
}
