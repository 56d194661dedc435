// Stand-in for the media player library's track selector parameters: a type only, no member is called.
package selection;

public class SelectionParameters {
}
