package regex;

import java.util.regex.Matcher;

import text.MatchGroups;

/** One match of a regular expression in a text. */
public final class MatchResult {
    private final MatchGroups groupValues = new MatchGroups();

    /** Reads the groups of matcher's current match in input. */
    public MatchResult(Matcher matcher, String input) {
        for (int i = 0; i <= matcher.groupCount(); i++) {
            int start = matcher.start(i);
            groupValues.add(start < 0 ? "" : input.substring(start, matcher.end(i)));
        }
    }

    public MatchGroups getGroupValues() { return groupValues; }
}
