// Stand-in for the Minecraft server, version v1_16_R3: the particle types that ItemsCore names.
package net.minecraft.server.v1_16_R3;

public final class Particles {

    /**
     * Every field is a Particle that is its own ParticleParam, so block, dust, item and
     * falling_dust need no data here. The server wants a block, colour or item parameter for
     * those, and it defines more types than this list.
     */
    public static final Particle<ParticleParam> BLOCK = new Particle<>("block"), BUBBLE = new Particle<>("bubble"),
            BUBBLE_COLUMN_UP = new Particle<>("bubble_column_up"), BUBBLE_POP = new Particle<>("bubble_pop"),
            CAMPFIRE_COSY_SMOKE = new Particle<>("campfire_cosy_smoke"),
            CAMPFIRE_SIGNAL_SMOKE = new Particle<>("campfire_signal_smoke"), CLOUD = new Particle<>("cloud"),
            COMPOSTER = new Particle<>("composter"), CRIT = new Particle<>("crit"),
            CURRENT_DOWN = new Particle<>("current_down"), DAMAGE_INDICATOR = new Particle<>("damage_indicator"),
            DOLPHIN = new Particle<>("dolphin"), DRAGON_BREATH = new Particle<>("dragon_breath"),
            DRIPPING_LAVA = new Particle<>("dripping_lava"), DRIPPING_WATER = new Particle<>("dripping_water"),
            DUST = new Particle<>("dust"), EFFECT = new Particle<>("effect"),
            ELDER_GUARDIAN = new Particle<>("elder_guardian"), ENCHANT = new Particle<>("enchant"),
            ENCHANTED_HIT = new Particle<>("enchanted_hit"), END_ROD = new Particle<>("end_rod"),
            ENTITY_EFFECT = new Particle<>("entity_effect"), EXPLOSION = new Particle<>("explosion"),
            EXPLOSION_EMITTER = new Particle<>("explosion_emitter"), FALLING_DUST = new Particle<>("falling_dust"),
            FALLING_LAVA = new Particle<>("falling_lava"), FALLING_WATER = new Particle<>("falling_water"),
            FIREWORK = new Particle<>("firework"), FISHING = new Particle<>("fishing"),
            FLAME = new Particle<>("flame"), FLASH = new Particle<>("flash"),
            HAPPY_VILLAGER = new Particle<>("happy_villager"), HEART = new Particle<>("heart"),
            INSTANT_EFFECT = new Particle<>("instant_effect"), ITEM = new Particle<>("item"),
            ITEM_SLIME = new Particle<>("item_slime"), ITEM_SNOWBALL = new Particle<>("item_snowball"),
            LANDING_LAVA = new Particle<>("landing_lava"), LARGE_SMOKE = new Particle<>("large_smoke"),
            LAVA = new Particle<>("lava"), MYCELIUM = new Particle<>("mycelium"),
            NAUTILUS = new Particle<>("nautilus"), NOTE = new Particle<>("note"), POOF = new Particle<>("poof"),
            PORTAL = new Particle<>("portal"), RAIN = new Particle<>("rain"), SMOKE = new Particle<>("smoke"),
            SNEEZE = new Particle<>("sneeze"), SPIT = new Particle<>("spit"), SPLASH = new Particle<>("splash"),
            SQUID_INK = new Particle<>("squid_ink"), SWEEP_ATTACK = new Particle<>("sweep_attack"),
            TOTEM_OF_UNDYING = new Particle<>("totem_of_undying"), UNDERWATER = new Particle<>("underwater"),
            WITCH = new Particle<>("witch");

    private Particles() {
    }
}
