/*
 * Reads a comma-separated judgment file into a list of maps, one map per line, keyed by the column
 * names of the chosen layout, with the values left as strings. Header lines get no special
 * handling, so a header with the right column count becomes a record.
 */
package badger;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class HumanDataParser {
    static final String[] adequacyFields = {"systemId","documentId","segmentId","judgeId","referenceId","score","scoreQuality","startTime","endTime"};
    static final String[] preferencesFields = {"system1Id","system2Id","documentId","segmentId","judgeId","referenceId","preferred","startTime","endTime"};
    public static final int ADEQUACY = 0;
    public static final int PREFERENCES = 1;

    
    /**
     * Any measurement other than ADEQUACY selects the preference layout. split drops trailing
     * empty fields, so a line whose last column is empty has too few columns and is skipped with a
     * warning.
     */
    public static List parseCSVFile(String filename, int measurement) throws IOException {
        
         String[] fields = null;
        try (LineNumberReader r = new LineNumberReader (new InputStreamReader(new FileInputStream(filename)))) {
        
            List list = new ArrayList();
            String line;
            if (measurement == ADEQUACY) {
                fields = adequacyFields;
            } else {
                fields = preferencesFields;
            }
            while ((line = r.readLine()) != null) {
                 String [] columns = line.split(",");
                // check no of entries 
                if (fields.length != columns.length) {
                    System.out.println("Warning csv file " + filename + " has incorrect number of fields at line " + line);
                    continue;
                }
                TreeMap map = new TreeMap();
                for (int i =0; i < fields.length; i++) {
                   map.put(fields[i],columns[i]);
                }
                list.add(map);
            } 
            return list;
        }
    }
    

}
