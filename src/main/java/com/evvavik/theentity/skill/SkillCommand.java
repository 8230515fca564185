package com.evvavik.theentity.skill;

/** A custom command a skillset registers. */
public record SkillCommand(String keyword, String syntax, String help) {}
