// Stand-in for Minecraft's PacketCodecs (class_9135): codecs of the plain value types.
package net.minecraft;

public final class class_9135 {
    private class_9135() {}

    /** FLOAT */
    public static final class_9139<class_9129, Float> field_48552 = class_9139.of(class_9129::writeFloat, class_9129::readFloat);
    /** STRING */
    public static final class_9139<class_9129, String> field_48554 = class_9139.of(class_9129::writeString, class_9129::readString);
    /** INTEGER */
    public static final class_9139<class_9129, Integer> field_49675 = class_9139.of(class_9129::writeInt, class_9129::readInt);
}
