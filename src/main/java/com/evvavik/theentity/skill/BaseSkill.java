/*
 * Gives Skill default behavior: the id from the constructor, a description loaded by that id
 * through PromptLoader, no commands, and an execute that does nothing.
 */
package com.evvavik.theentity.skill;

import com.google.gson.JsonObject;
import com.evvavik.theentity.prompts.PromptLoader;

import java.util.List;

import net.minecraft.class_3218;
import net.minecraft.class_3222;

/** Convenience base for skillsets: no commands and a no-op execute unless overridden. */
public abstract class BaseSkill implements Skill {

	private final String id;

	protected BaseSkill(String id) {
		this.id = id;
	}

	@Override public String id() { return id; }

	@Override
	public String description() {
		String d = PromptLoader.loadSkillset(id);
		// A null load becomes an empty string, which SkillRegistry skips when building the
		// capabilities prompt.
		return d != null ? d.strip() : "";
	}

	@Override public List<SkillCommand> commands() { return List.of(); }

	@Override public void execute(String command, JsonObject data, class_3222 player, class_3218 world) {}
}
