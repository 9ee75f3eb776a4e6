// Stand-in for the Minecraft server, version v1_13_R2: the registry of particle types, some of them.
package net.minecraft.server.v1_13_R2;

import java.util.HashMap;
import java.util.Map;

public class IRegistry<T> {

    public static final IRegistry<Particle<?>> PARTICLE_TYPE = new IRegistry<>();

    static {
        for (String name : "crit smoke flame heart cloud portal note lava explosion damage_indicator dust end_rod".split(" ")) {
            PARTICLE_TYPE.entries.put(new MinecraftKey(name), new Particle<>(name));
        }
    }

    private final Map<MinecraftKey, T> entries = new HashMap<>();

    public T get(MinecraftKey key) {
        return entries.get(key);
    }
}
