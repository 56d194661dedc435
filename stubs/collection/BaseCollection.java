// Stand-in for the library's base collection (the one its toString marks as "(this Collection)"): a type only.
package collection;

public class BaseCollection {
}
