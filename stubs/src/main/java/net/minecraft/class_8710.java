// Stand-in for Minecraft's CustomPayload (class_8710): a packet body with an id.
package net.minecraft;

public interface class_8710 {
    /** getId() */
    class_9154<? extends class_8710> method_56479();

    /** Stand-in for CustomPayload.Id (class_8710.class_9154): the id of a payload type. */
    record class_9154<T extends class_8710>(class_2960 id) {
    }
}
