// Stand-in for the media player library's list transform: only the members this app calls.
package collection;

import java.util.ArrayList;
import java.util.List;

import function.Mapper;

public class Transforms {
    public static List<Object> transform(List<?> items, Mapper mapper) {
        List<Object> out = new ArrayList<>(items.size());
        for (Object item : items)
            out.add(mapper.apply(item));
        return out;
    }
}
