package com.evvavik.theentity.action;

import com.evvavik.theentity.TestHost;
import com.evvavik.theentity.skill.BaseSkill;
import com.evvavik.theentity.skill.SkillCommand;
import com.evvavik.theentity.skill.SkillRegistry;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.class_3218;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;
import standin.Out;
import standin.StartServer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ActionRouterTest {
    private final StartServer host = TestHost.host();

    /** The lines printed while r runs. */
    private static List<String> printed(Runnable r) throws InterruptedException {
        TestHost.clearLines();
        r.run();
        Out.line("#end");
        List<String> lines = new ArrayList<>(TestHost.tickUntil("#end"::equals, 1000));
        lines.remove("#end");
        return lines;
    }

    private void execute(String action, String message) {
        JsonObject data = new JsonObject();
        data.addProperty("message", message);
        ActionRouter.execute(action, data, host.player, host.world);
    }

    @Test
    void skillCommandWinsOverBuiltInOfSameName() throws Exception {
        assertEquals(List.of("[chat] built-in"), printed(() -> execute("SEND_MESSAGE", "built-in")));
        List<String> seen = new ArrayList<>();
        SkillRegistry.register(new BaseSkill("probe") {
            @Override public List<SkillCommand> commands() { return List.of(new SkillCommand("send_message", "", "")); }
            @Override public void execute(String command, JsonObject data, class_3222 player, class_3218 world) {
                seen.add(command + " " + data.get("message").getAsString());
            }
        });
        try {
            assertEquals(List.of(), printed(() -> execute("SEND_MESSAGE", "claimed")));
            assertEquals(List.of("SEND_MESSAGE claimed"), seen);
        } finally {
            SkillRegistry.init();
        }
    }

    @Test
    void unknownActionDoesNothing() throws Exception {
        assertEquals(List.of(), printed(() -> execute("DANCE", "x")));
    }

    @Test
    void delayedTasksRunWhenDueOnServerTicks() {
        List<String> ran = new ArrayList<>();
        ActionRouter.scheduleDelayed(3, () -> ran.add("a"));
        ActionRouter.scheduleDelayed(1, () -> ran.add("b"));
        ActionRouter.scheduleDelayed(0, () -> ran.add("now"));
        assertEquals(List.of("now"), ran);
        host.tick();
        assertEquals(List.of("now", "b"), ran);
        host.tick();
        assertEquals(List.of("now", "b"), ran);
        host.tick();
        assertEquals(List.of("now", "b", "a"), ran);
        host.tick();
        assertEquals(3, ran.size());
    }

    @Test
    void queueHoldsAtMost200AndDropsTheRest() throws Exception {
        var field = ActionRouter.class.getDeclaredField("TICK_TASKS");
        field.setAccessible(true);
        int waiting = ((Queue<?>) field.get(null)).size();
        AtomicInteger ran = new AtomicInteger();
        for (int i = 0; i < 250; i++) ActionRouter.scheduleDelayed(1, ran::incrementAndGet);
        assertEquals(200, ((Queue<?>) field.get(null)).size());
        boolean[] zeroDelay = {false};
        ActionRouter.scheduleDelayed(0, () -> zeroDelay[0] = true);
        assertTrue(zeroDelay[0]);
        host.tick();
        host.tick();
        assertEquals(200 - waiting, ran.get());
        boolean[] later = {false};
        ActionRouter.scheduleDelayed(1, () -> later[0] = true);
        assertFalse(later[0]);
        host.tick();
        assertTrue(later[0]);
    }
}
