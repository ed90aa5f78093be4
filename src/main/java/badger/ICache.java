/*
 * Minimal key-value cache contract; close may perform I/O and can fail.
 */
package badger;

import java.io.IOException;

public interface ICache {
    public Object get(Object key);
    public void put(Object key, Object value);
    public void close() throws IOException;
}
