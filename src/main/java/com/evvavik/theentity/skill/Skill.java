package com.evvavik.theentity.skill;

import com.google.gson.JsonObject;

import java.util.List;

import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * A coherent capability family — its flavor (the behavioral guidance shown to the LLM while
 * the skillset is active) together with any custom commands it registers.
 */
public interface Skill {

	/** Unique id of the skillset. */
	String id();

	/**
	 * Behavior guidance injected into the system prompt while the skillset is active.
	 * Empty string if none exists.
	 */
	String description();

	/** Custom commands this skillset registers. Empty list if none. */
	List<SkillCommand> commands();

	/** Execute one of this skillset's commands. */
	void execute(String command, JsonObject data, class_3222 player, class_3218 world);
}
