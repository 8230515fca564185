package com.evvavik.theentity.skill;

import com.google.gson.JsonObject;
import com.evvavik.theentity.skill.impl.AtmosphereSkill;
import com.evvavik.theentity.skill.impl.CommunionSkill;
import com.evvavik.theentity.skill.impl.DreadSkill;
import com.evvavik.theentity.skill.impl.PhantomSkill;
import com.evvavik.theentity.skill.impl.PuppeteerSkill;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Central registry of all skillsets. Each skillset carries flavor (behavioral guidance,
 * injected into the system prompt while active) and may register custom commands with this
 * registry for dispatch.
 */
public final class SkillRegistry {

	private static final Logger LOGGER = LoggerFactory.getLogger("the-entity");

	/**
	 * Keeps insertion order, so all() lists skillsets in registration order. Re-registering an id
	 * replaces the skill but keeps its original position.
	 */
	private static final Map<String, Skill> SKILLS = new LinkedHashMap<>();
	/**
	 * Keys are upper-cased keywords, one owner each. A later registration of the same keyword
	 * takes it over.
	 */
	private static final Map<String, Skill> COMMAND_OWNERS = new HashMap<>();

	private SkillRegistry() {}

	/** Register the built-in skillsets, replacing any previous registrations. */
	public static void init() {
		// Both maps are cleared first because register never removes keywords left by a replaced
		// skill.
		SKILLS.clear();
		COMMAND_OWNERS.clear();

		// Skillsets with custom commands
		register(new AtmosphereSkill());
		register(new PhantomSkill());
		register(new DreadSkill());
		register(new PuppeteerSkill());
		register(new CommunionSkill());

		// Guidance-only skillsets: flavor only, no own commands
		for (String id : List.of("trickery", "nature", "guardian", "bounty")) {
			register(new SimpleSkill(id));
		}

		LOGGER.info("Registered {} skills ({} custom commands)", SKILLS.size(), COMMAND_OWNERS.size());
	}

	public static void register(Skill skill) {
		SKILLS.put(skill.id(), skill);
		for (SkillCommand cmd : skill.commands()) {
			// Upper-casing here and in every lookup makes keyword matching case-insensitive.
			COMMAND_OWNERS.put(cmd.keyword().toUpperCase(), skill);
		}
	}

	// ── Lookup ──────────────────────────────────────────────────────────────────

	public static Skill get(String id) {
		return SKILLS.get(id);
	}

	public static Skill getCommandOwner(String actionName) {
		return COMMAND_OWNERS.get(actionName.toUpperCase());
	}

	public static boolean isSkillCommand(String actionName) {
		return COMMAND_OWNERS.containsKey(actionName.toUpperCase());
	}

	/** All registered skillsets. */
	public static Collection<Skill> all() {
		// Read-only view backed by the live map, so later registrations show up in it.
		return Collections.unmodifiableCollection(SKILLS.values());
	}

	// ── Prompt assembly ─────────────────────────────────────────────────────────

	/**
	 * Build the capabilities prompt block for the given active skillsets: flavor narration
	 * for each (which doubles as guidance). Returns empty string if no skillsets are given.
	 */
	public static String buildCapabilitiesPrompt(List<String> skillsetNames) {
		// Only an empty list skips the header. Unknown names or blank texts still leave "YOUR
		// NATURE" and a blank line.
		if (skillsetNames.isEmpty()) return "";

		StringBuilder sb = new StringBuilder();
		sb.append("YOUR NATURE\n");
		for (String name : skillsetNames) {
			Skill skill = SKILLS.get(name);
			// Unknown names are skipped silently, here and in the command reference.
			if (skill == null) continue;
			String desc = skill.description();
			if (desc == null || desc.isBlank()) continue;
			sb.append(name).append(": ").append(desc).append("\n");
		}
		sb.append("\n");
		return sb.toString();
	}

	/**
	 * Build the extended command reference block covering the custom commands of the given
	 * skillsets. Deduplicates by keyword across skillsets. Returns empty string if none of
	 * them registers commands.
	 */
	public static String buildSkillCommandReference(List<String> skillsetNames) {
		Set<String> seen = new HashSet<>();
		StringBuilder sb = new StringBuilder();
		for (String name : skillsetNames) {
			Skill skill = SKILLS.get(name);
			if (skill == null) continue;
			for (SkillCommand cmd : skill.commands()) {
				String key = cmd.keyword();
				// Deduplicates by exact keyword, unlike dispatch, which upper-cases. The first
				// listed skillset wins.
				if (seen.add(key)) {
					// Syntax is left-aligned in 46 columns so help texts line up. A longer syntax
					// is not cut, and "- " follows it directly.
					sb.append(String.format("%-46s- %s%n", cmd.syntax(), cmd.help()));
				}
			}
		}
		return sb.toString();
	}

	// ── Dispatch ────────────────────────────────────────────────────────────────

	/**
	 * Try to dispatch a command to its registered skillset. Returns true if a skillset
	 * handled it.
	 */
	public static boolean dispatch(String action, JsonObject data, class_3222 player, class_3218 world) {
		// Only the lookup ignores case. execute gets the action unchanged, and the shown skills
		// compare it with upper-case names.
		Skill owner = COMMAND_OWNERS.get(action.toUpperCase());
		if (owner == null) return false;
		owner.execute(action, data, player, world);
		// Returns true once an owner exists, even if its execute ignores the action.
		return true;
	}
}
