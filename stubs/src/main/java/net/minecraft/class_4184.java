// Stand-in for Minecraft's Camera (class_4184): the view, following the focused entity's rotation.
package net.minecraft;

public class class_4184 {
    private float yaw, pitch;

    /** update(area, focusedEntity, thirdPerson, inverseView, tickDelta): takes the entity's yaw and pitch. */
    public void method_19321(class_1922 area, class_1297 focusedEntity, boolean thirdPerson, boolean inverseView, float tickDelta) {
        method_19325(focusedEntity.method_36454(), focusedEntity.method_36455());
    }

    /** setRotation(yaw, pitch) */
    protected void method_19325(float yaw, float pitch) {
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public float method_19329() { return pitch; } // getPitch
    public float method_19330() { return yaw; }   // getYaw
}
