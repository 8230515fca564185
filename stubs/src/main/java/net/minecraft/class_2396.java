// Stand-in for Minecraft's ParticleType (class_2396): a kind of particle; its id comes from the PARTICLE_TYPE registry.
package net.minecraft;

public abstract class class_2396<T extends class_2394> {
    @Override public String toString() { return String.valueOf(class_7923.field_41180.method_10221(this)); }
}
