// Stand-in for the media player library's immutable list: only the members this app calls.
package n2;

import java.util.AbstractList;

public abstract class f0_2 extends AbstractList<Object> {
}
