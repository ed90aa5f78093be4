/*
 * Bounded map kept in insertion order: when a put takes the size past maxElements, the oldest
 * inserted entry is removed, so at most maxElements entries remain; re-putting an existing key
 * does not refresh its position.
 */
package badger;

import java.util.LinkedHashMap;
import java.util.Map;

public class MemCache extends LinkedHashMap {

    static long serialVersionUID = 35L;
    private int maxSize;
    public MemCache(int maxElements) {
        super();
        maxSize = maxElements;
    }

    protected boolean removeEldestEntry(Map.Entry eldest) {
        if (this.size() > maxSize){
             return true;
        }
        return false;
    }

}
