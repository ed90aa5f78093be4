/*
 * Reads tab-separated metric score files into lists of maps keyed by the five names in
 * metricFields, with the values kept as strings. parseMetricFile expects exactly those five
 * columns. parseMetricFile2 reads a seven-column layout, keeps only the lines for one metric and
 * reference count, and reshapes each into the same five keys.
 */
package badger;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class MetricDataParser {
    
    static final String[] metricFields = {"dataset","systemId","documentId","segmentId","score"};

    /**
     * A line whose tab-split column count is not five is reported and skipped; split drops
     * trailing empty fields, so empty last columns count as missing.
     */
    public static List parseMetricFile(String filename) throws IOException {
        
        String[] fields =  metricFields;
       try (LineNumberReader r = new LineNumberReader (new InputStreamReader(new FileInputStream(filename)))) {
           List list = new ArrayList();
           String line;
           while ((line = r.readLine()) != null) {
                String [] columns = line.split("\t");
               // check no of entries 
               if (fields.length != columns.length) {
                   System.out.println("Warning metric file " + filename + " has incorrect number of fields at line " + line);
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
    
    
    public static List parseMetricFile2(String filename, String chosenMetric, String refs) throws IOException {
       // 2       mt06    1       1       456     0.16437992093466734
         
       try (LineNumberReader r = new LineNumberReader (new InputStreamReader(new FileInputStream(filename)))) {
           List list = new ArrayList();
           String line;
           while ((line = r.readLine()) != null) {
                String [] columns = line.split("\t");
                String metric = columns[0];
                String corpora = columns[1];
                String refNum = columns[2];
                String system = columns[3];
                String documentId = columns[4];
           
                // Parsing happens before the filter, so a line for any metric with a non-numeric
                // segment or score throws. Segment and score are normalized: 007 becomes 7 and
                // 0.50 becomes 0.5.
                int segmentId = Integer.parseInt(columns[5]);
            
                double score = new Double(columns[6]);
                if (!metric.equals(chosenMetric) || !refNum.equals(refs)) {
                    continue;
                }
                // Joining with colons and splitting back assumes that no value contains a colon;
                // otherwise the parts shift against the field names. Columns m mt06 1 sysA doc1 7
                // 0.5 give dataset mt06, systemId sysA, documentId doc1, segmentId 7 and score
                // 0.5.
                line = corpora + ":" + system + ":" + documentId + ":" + segmentId + ":" + score;
            
               String [] parts = line.split(":");
           
           
               TreeMap map = new TreeMap();
               String[] fields =  metricFields;
               for (int i =0; i < fields.length; i++) {
                  map.put(fields[i],parts[i]);
               }
         
               list.add(map);
           } 
           return list;
       }
    }
    

    
}
