package text;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import regex.MatchResult;

/** A compiled regular expression. */
public final class RegexPattern {
    public final Pattern pattern;

    public RegexPattern(String regex) { this(0, regex); }

    /** flags are java.util.regex.Pattern flags. */
    public RegexPattern(int flags, String regex) { pattern = Pattern.compile(regex, flags); }

    /** The first match in input, or null. */
    public static MatchResult find(RegexPattern regex, String input) {
        Matcher matcher = regex.pattern.matcher(input);
        return matcher.find() ? new MatchResult(matcher, input) : null;
    }
}
