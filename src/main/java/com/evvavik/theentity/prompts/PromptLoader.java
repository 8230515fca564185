package com.evvavik.theentity.prompts;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads prompt YAML files from the config directory (editable) with fallback
 * to bundled resources. Parsed data is cached in memory.
 *
 * <p>Config path: {@code <config dir>/the-entity/prompts/}</p>
 */
public class PromptLoader {

    private static final Logger LOGGER = LoggerFactory.getLogger("the-entity");

    /** Base directory for prompt files in the config folder. */
    private static final Path PROMPTS_DIR = FabricLoader.getInstance().getConfigDir()
            .resolve("the-entity")
            .resolve("prompts");

    // ── Cached data ──

    private static Map<String, String> skillDescriptions;
    private static PromptYaml.RulesData rulesData;
    /**
     * Only successful loads are cached. An unknown name goes back to disk and logs again on every
     * call.
     */
    private static final Map<String, PromptYaml.PersonalityData> personalityCache = new HashMap<>();

    /** Built-in personality archetypes whose defaults are copied to config. */
    public static final List<String> BUILT_IN_PERSONALITIES = List.of(
            "horror", "trickster", "helpful", "nature_spirit"
    );

    // ── Public API ──

    /**
     * Load a personality profile (skillset list + prompt text) by name.
     *
     * @param name the personality archetype name (e.g. "horror")
     * @return personality data, or a placeholder if not found
     */
    public static PromptYaml.PersonalityData loadPersonality(String name) {
        // Lowercased so "Horror" and "horror" share one cache entry and the same file name.
        name = name.toLowerCase();
        if (personalityCache.containsKey(name)) {
            return personalityCache.get(name);
        }
        String yaml = loadFile("personalities/" + name, ".yaml");
        if (yaml != null) {
            PromptYaml.PersonalityData data = PromptYaml.parsePersonality(yaml);
            personalityCache.put(name, data);
            return data;
        }
        LOGGER.warn("Personality not found: {}", name);
        // Fresh placeholder each time, never cached.
        return new PromptYaml.PersonalityData(List.of(), "");
    }

    /**
     * Load the description text for a single skillset by name.
     *
     * @param name the skillset name
     * @return the description text, or empty string if not found
     */
    public static String loadSkillset(String name) {
        ensureSkillsLoaded();
        // Keys from skillsets.yaml are stored as written, so only entries whose key is lowercase
        // can match this lookup.
        return skillDescriptions.getOrDefault(name.toLowerCase(), "");
    }

    /**
     * Load the global rules/principles data.
     */
    public static PromptYaml.RulesData loadRules() {
        // null means not loaded yet. A failed load stays null, so it is retried on every call.
        if (rulesData != null) return rulesData;
        String yaml = loadFile("rules", ".yaml");
        if (yaml != null) {
            rulesData = PromptYaml.parseRules(yaml);
            return rulesData;
        }
        LOGGER.error("Failed to load rules — prompts may be broken");
        return new PromptYaml.RulesData("", "", "", List.of(), "");
    }

    /**
     * Clear all cached data so files are re-read on next access.
     */
    public static void clearCache() {
        // Needed after editing files on disk; otherwise cached copies keep being returned.
        skillDescriptions = null;
        rulesData = null;
        personalityCache.clear();
    }

    /**
     * Delete all user-customized prompts and re-copy built-in defaults.
     *
     * @return true if deletion succeeded (or nothing existed to delete)
     */
    public static boolean resetToDefaults() {
        boolean[] failed = {false};
        try {
            if (Files.isDirectory(PROMPTS_DIR)) {
                try (Stream<Path> walk = Files.walk(PROMPTS_DIR)) {
                    // Reverse order puts children before their parent directory, so each directory
                    // is already empty when its turn comes. Individual delete failures are
                    // logged, and the method then returns false.
                    walk.sorted(Comparator.reverseOrder())
                        .forEach(p -> {
                            try { Files.deleteIfExists(p); } catch (IOException e) {
                                LOGGER.warn("Failed to delete {}", p, e);
                                failed[0] = true;
                            }
                        });
                }
            }
            // The cache is cleared before re-copying so the next loads read the fresh defaults,
            // not stale data.
            clearCache();
            ensureDefaults();
            if (failed[0]) return false;
            LOGGER.info("Prompts reset to bundled defaults");
            return true;
        } catch (IOException e) {
            LOGGER.error("Failed to reset prompts", e);
            return false;
        }
    }

    /**
     * Returns the names of all available personalities (built-in + custom files in config dir).
     */
    public static List<String> getAvailablePersonalities() {
        // Built-ins come first in their fixed order. A config file for a built-in name is not
        // added twice.
        Set<String> personalities = new LinkedHashSet<>(BUILT_IN_PERSONALITIES);
        Path customDir = PROMPTS_DIR.resolve("personalities");
        if (Files.isDirectory(customDir)) {
            try (Stream<Path> stream = Files.list(customDir)) {
                stream.filter(p -> p.getFileName().toString().endsWith(".yaml"))
                      .map(p -> {
                          String n = p.getFileName().toString();
                          // Strips the five-character ".yaml" suffix: "ghost.yaml" becomes
                          // "ghost".
                          return n.substring(0, n.length() - 5);
                      })
                      .forEach(personalities::add);
            } catch (IOException e) {
                LOGGER.warn("Failed to list custom personalities", e);
            }
        }
        return List.copyOf(personalities);
    }

    /**
     * Ensure default prompt files exist in the config directory,
     * copying bundled defaults if needed.
     */
    public static void ensureDefaults() {
        ensureFile("rules", ".yaml");
        ensureFile("skillsets", ".yaml");
        for (String personality : BUILT_IN_PERSONALITIES) {
            ensureFile("personalities/" + personality, ".yaml");
        }
    }

    // ── Private helpers ──

    private static void ensureSkillsLoaded() {
        if (skillDescriptions != null) return;
        String yaml = loadFile("skillsets", ".yaml");
        if (yaml != null) {
            skillDescriptions = PromptYaml.parseSkillsets(yaml);
        } else {
            // Unlike rules, a failed load caches an empty map, so it is not retried until
            // clearCache.
            skillDescriptions = Map.of();
            LOGGER.error("Failed to load skillsets.yaml");
        }
    }

    private static void ensureFile(String relativePath, String extension) {
        Path configFile = PROMPTS_DIR.resolve(relativePath + extension);
        // Existing files are never overwritten, so user edits survive. Only missing files are
        // copied.
        if (Files.exists(configFile)) return;

        String resourcePath = "/assets/the-entity/prompts/" + relativePath + extension;
        try (InputStream is = PromptLoader.class.getResourceAsStream(resourcePath)) {
            // A missing bundled resource is skipped with no log and no file created.
            if (is != null) {
                Files.createDirectories(configFile.getParent());
                Files.write(configFile, is.readAllBytes());
                LOGGER.info("Created prompt file at {}", configFile);
            }
        } catch (IOException e) {
            LOGGER.warn("Failed to create prompt file at {}", configFile, e);
        }
    }

    /**
     * Load a prompt file. Tries the config directory first (user-editable),
     * falls back to the bundled resource.
     *
     * @param relativePath e.g. "rules", "skillsets", "personalities/horror"
     * @param extension    e.g. ".yaml"
     * @return file content, or null if not found anywhere
     */
    private static String loadFile(String relativePath, String extension) {
        // 1) Try config directory
        Path configFile = PROMPTS_DIR.resolve(relativePath + extension);

        // Auto-copy from bundled resources to config if it doesn't exist
        String resourcePath = "/assets/the-entity/prompts/" + relativePath + extension;
        if (!Files.exists(configFile)) {
            try (InputStream is = PromptLoader.class.getResourceAsStream(resourcePath)) {
                if (is != null) {
                    Files.createDirectories(configFile.getParent());
                    Files.write(configFile, is.readAllBytes());
                    LOGGER.info("Created prompt file at {}", configFile);
                }
            } catch (IOException e) {
                LOGGER.warn("Failed to create prompt file at {}", configFile, e);
            }
        }

        // Read from config (in case user edited it)
        if (Files.exists(configFile)) {
            try {
                return Files.readString(configFile, StandardCharsets.UTF_8);
            } catch (IOException e) {
                LOGGER.warn("Failed to read {}", configFile, e);
            }
        }

        // 2) Fallback to bundled resource
        try (InputStream is = PromptLoader.class.getResourceAsStream(resourcePath)) {
            if (is != null) {
                return new String(is.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            LOGGER.warn("Failed to load bundled resource: {}", resourcePath, e);
        }

        // Reached only when neither the config file nor the bundled resource could be read.
        return null;
    }

}
