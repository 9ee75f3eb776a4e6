// Stand-in for the Minecraft server, version v1_13_R2: a namespaced key; the namespace is minecraft unless named.
package net.minecraft.server.v1_13_R2;

public class MinecraftKey {

    private final String key;

    public MinecraftKey(String key) {
        this.key = key.contains(":") ? key : "minecraft:" + key;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof MinecraftKey && ((MinecraftKey) other).key.equals(key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return key;
    }
}
