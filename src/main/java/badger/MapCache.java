/*
 * Key-value cache held in a HashMap and saved as gzip-compressed Java serialization. It is either
 * built empty for filling (read false) or loaded from a classpath resource named cacheName (read
 * true). close writes the map, name and path to the file path/cacheName, so a loaded cache writes
 * back to the path stored inside it.
 */
package badger;

import java.io.BufferedInputStream;
import java.io.Externalizable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class MapCache  implements ICache, Externalizable  {

    Map map;
    String cacheName;
    String path;
    
    /**
     * Public no-argument constructor, needed for Externalizable deserialization.
     */
    public MapCache() {
        
    }
    /**
     * memItems only sets the initial map capacity. In read mode the memItems and path arguments
     * are unused, and all fields come from the stream.
     */
    public MapCache(String cacheName, int memItems, String path, boolean read) throws IOException  {
        if (!read) {
            this.map = new HashMap(memItems);
            this.cacheName = cacheName;
            this.path = path;
        } else {
        	 ClassLoader cl = getClass().getClassLoader();
         InputStream cin = cl.getResourceAsStream(cacheName);
        InputStream fileIn = new BufferedInputStream(cin,4096);
                   GZIPInputStream zipin = new GZIPInputStream(fileIn);
                   ObjectInputStream in = new ObjectInputStream(zipin);
                   this.readExternal(in);
                   zipin.close();
                   in.close();
                   fileIn.close();
                   
        }
    }
    
    public Object get(Object key) {
        return map.get(key);
    }
    
    public void put(Object key, Object value) {
        map.put(key,value);
    }
    
    public void close() throws IOException {
        // Resources close in reverse order, so the gzip trailer is finished before the file is
        // closed.
        try (FileOutputStream fileOut = new FileOutputStream(this.path + "/" + cacheName);
             GZIPOutputStream zipout = new GZIPOutputStream(fileOut);
             ObjectOutputStream out = new ObjectOutputStream(zipout)) {
            this.writeExternal(out);
        }
    }
    
    /**
     * The write order of map, name and path must match readExternal. Memory figures are printed in
     * kilobytes.
     */
    public void writeExternal(ObjectOutput stream) throws IOException {
        System.out.println("Map size = " + map.size());
        Runtime runtime  = Runtime.getRuntime();
        System.out.println("allocated memory: " + runtime.totalMemory()/1024);
        System.out.println("free memory: " + runtime.freeMemory()/1024);
        stream.writeObject(map);
        stream.writeUTF(cacheName);
        stream.writeUTF(path);
    }
    
    
    public void readExternal(ObjectInput stream ) throws IOException {
        try {
            this.map = (Map) stream.readObject();
            this.cacheName = stream.readUTF();
            this.path = stream.readUTF();
        } catch (ClassNotFoundException e) {
            // Wraps the class lookup failure so that callers handle only IOException.
            throw new IOException(e);
        }
    }
}
