package com.evvavik.theentity.skill;

/** A skillset that is pure flavor/guidance and registers no commands of its own. */
public final class SimpleSkill extends BaseSkill {
	/**
	 * Keeps the inherited empty command list, so it never owns a keyword in the registry.
	 */
	public SimpleSkill(String id) { super(id); }
}
