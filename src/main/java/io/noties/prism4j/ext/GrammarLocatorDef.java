// Grammar locator of CodeGrammarBundle (includeAll), written by hand in place of the class prism4j-bundler generates.
package io.noties.prism4j.ext;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.noties.prism4j.GrammarLocator;
import io.noties.prism4j.Prism4j;

/**
 * Finds the grammar of a language among the prism4j language classes
 * ({@code io.noties.prism4j.languages.Prism_<name>}, each with {@code static Grammar create(Prism4j)}).
 * A language whose class is not on the class path has no grammar (the code block stays plain).
 */
public class GrammarLocatorDef implements GrammarLocator {

    /**
     * Class names are built as Prism_ plus the real name with '-' replaced by '_', so "css-extras"
     * is looked up as io.noties.prism4j.languages.Prism_css_extras.
     */
    private static final String LANGUAGES_PACKAGE = "io.noties.prism4j.languages";

    /** Every language of the bundle (includeAll = true). */
    private static final Set<String> LANGUAGES = Collections.unmodifiableSet(new LinkedHashSet<>(Arrays.asList(
            "brainfuck", "c", "clike", "clojure", "cpp", "csharp", "css", "css-extras", "dart", "git", "go",
            "groovy", "java", "javascript", "json", "kotlin", "latex", "makefile", "markdown", "markup",
            "python", "scala", "sql", "swift", "yaml")));

    /** Other names of the languages. */
    private static final Map<String, String> ALIASES = new HashMap<>();

    /** Languages that change another one once it is loaded (target -> modifiers). */
    private static final Map<String, List<String>> MODIFIERS = new HashMap<>();

    static {
        // Aliases are resolved by a single lookup and are not chained: "html" gives "markup",
        // while an unknown name is used unchanged.
        ALIASES.put("dotnet", "csharp");
        ALIASES.put("js", "javascript");
        ALIASES.put("jsonp", "json");
        ALIASES.put("xml", "markup");
        ALIASES.put("html", "markup");
        ALIASES.put("mathml", "markup");
        ALIASES.put("svg", "markup");

        // Once markup is loaded, css and javascript are requested too, and loading css in turn
        // requests css-extras.
        MODIFIERS.put("markup", Arrays.asList("css", "javascript"));
        MODIFIERS.put("css", Collections.singletonList("css-extras"));
    }

    /**
     * Sentinel cached for a language found to have no grammar, so a cached absence differs from a
     * cache miss; grammar() maps it back to null and never returns it.
     */
    @SuppressWarnings("ConstantConditions")
    private static final Prism4j.Grammar NULL = new Prism4j.Grammar() {
        @NonNull
        @Override
        public String name() {
            return null;
        }

        @NonNull
        @Override
        public List<Prism4j.Token> tokens() {
            return null;
        }
    };

    private final Map<String, Prism4j.Grammar> cache = new HashMap<>(3);

    @Nullable
    @Override
    public Prism4j.Grammar grammar(@NonNull Prism4j prism4j, @NonNull String language) {

        final String name = realLanguageName(language);

        // The cache is keyed by the real name, so "js" and "javascript" share one entry.
        Prism4j.Grammar grammar = cache.get(name);
        if (grammar != null) {
            if (NULL == grammar) {
                grammar = null;
            }
            return grammar;
        }

        // On a miss the grammar is built by reflection; a failure is cached as NULL, so later
        // lookups of that name skip the reflection.
        grammar = obtainGrammar(prism4j, name);
        if (grammar == null) {
            cache.put(name, NULL);
        } else {
            // The grammar is cached before its modifiers load, so a lookup of this name made
            // during that loading finds it in the cache.
            cache.put(name, grammar);
            triggerModify(prism4j, name);
        }

        return grammar;
    }

    @NonNull
    protected String realLanguageName(@NonNull String name) {
        final String real = ALIASES.get(name);
        return real != null ? real : name;
    }

    @Nullable
    protected Prism4j.Grammar obtainGrammar(@NonNull Prism4j prism4j, @NonNull String name) {
        // Names outside the bundle give null without touching the class path.
        if (!LANGUAGES.contains(name)) {
            return null;
        }
        try {
            final Class<?> type = Class.forName(LANGUAGES_PACKAGE + ".Prism_" + name.replace('-', '_'));
            final Method create = type.getMethod("create", Prism4j.class);
            return (Prism4j.Grammar) create.invoke(null, prism4j);
        } catch (ClassNotFoundException e) {
            return null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create grammar of " + name, e);
        }
    }

    protected void triggerModify(@NonNull Prism4j prism4j, @NonNull String name) {
        final List<String> modifiers = MODIFIERS.get(name);
        if (modifiers != null) {
            for (String modifier : modifiers) {
                // The returned grammar is discarded; the call is made only so that the modifier
                // gets loaded.
                prism4j.grammar(modifier);
            }
        }
    }

    @Override
    @NonNull
    public Set<String> languages() {
        // The set is unmodifiable and holds real names only, without the aliases.
        return LANGUAGES;
    }
}
