package text;

import java.util.ArrayList;

/** The group values of one match, the whole match first; a group that did not take part is "". */
public final class MatchGroups extends ArrayList<String> {
}
