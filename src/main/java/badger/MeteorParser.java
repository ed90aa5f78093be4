/*
 * Compares sentence-level metric scores with human adequacy and preference judgments, then prints
 * Pearson, Spearman and Kendall correlations between them. parseCSVFile fills sentenceMap with
 * scores by sentence id, and parseMapFile fills xMap from judgment keys to sentence ids. Both must
 * run before getMeasures and getMeasures2, which join each judgment to its score through these
 * maps and each overwrite arr1 and arr2. main uses a fresh instance for each metric output, so the
 * maps never mix runs.
 */
package badger;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MeteorParser {

    /**
     * Sentence id to metric score; a repeated id keeps the last score read.
     */
    HashMap sentenceMap = new HashMap();
    /**
     * Maps the key reference:system:document:segment to a sentence id; this is the join between
     * judgment records and scores.
     */
    HashMap xMap = new HashMap();
    
    double[] arr1, arr2;
    
    public MeteorParser() {
        
    }
    /**
     * Reads space-separated lines whose first five columns are sentence id, reference, system,
     * document and segment, and stores each line in xMap. The line "12 ref1 sysA doc3 4" maps
     * ref1:sysA:doc3:4 to 12. A short line or a non-numeric id throws.
     */
    public List parseMapFile(String filename) throws IOException {
        try (LineNumberReader r = new LineNumberReader (new InputStreamReader(new FileInputStream(filename)))) {
        
            List list = new ArrayList();
            String line;
            while ((line = r.readLine()) != null) {
                 String [] columns = line.split(" ");
                 int sentenceId = Integer.parseInt(columns[0]);
                 String reference = columns[1];
                 String system = columns[2];
                 String docId = columns[3];
                 String segId = columns[4];
                 xMap.put(reference + ":" + system + ":" + docId + ":" + segId, new Integer(sentenceId));
            
            } 
            return list;
        }
    

    }
    /**
     * Counts occurrences per key: the first call stores 1, and each later call for the same key
     * adds 1.
     */
    public void addToMap(String segId, HashMap map) {
        Integer count = (Integer) map.get(segId);
        if (count == null) {
            map.put(segId,new Integer(1));
        } else {
            map.put(segId, new Integer(count.intValue() + 1));
        }
    }
    
    /**
     * Splits on spaces. The sentence id is the text after the last colon in the first column and
     * the score is the second column, so "seg:doc:17 0.42" stores 17 -> 0.42. A first column
     * without a colon is parsed whole.
     */
    public List parseCSVFile(String filename) throws IOException {
        
        try (LineNumberReader r = new LineNumberReader (new InputStreamReader(new FileInputStream(filename)))) {
        
            List list = new ArrayList();
            String line;
        
            while ((line = r.readLine()) != null) {
                 String [] columns = line.split(" ");
                 int sentenceId = Integer.parseInt(columns[0].substring(columns[0].lastIndexOf(":")+1));
                 double score = Double.parseDouble(columns[1]);
                 sentenceMap.put(new Integer(sentenceId),new Double(score));
             } 
             return list;
        }
    }
    
    /**
     * For each pairwise judgment, looks up both systems' metric scores and counts every
     * system:document:segment key that appears. Where both scores exist, it also counts which side
     * the metric favoured and which side the humans favoured, and these per-key counts become the
     * correlated fractions.
     */
    public void getMeasures()  throws IOException { 
        int hits = 0;
        int misses = 0;
        List adMeasures = HumanDataParser.parseCSVFile("/home/sbparke/NISTMetricsMATR08Dev/mt06/preferences.csv",HumanDataParser.PREFERENCES);
        adMeasures.addAll(HumanDataParser.parseCSVFile("/home/sbparke/NISTMetricsMATR08Dev/transtac/preferences.csv",HumanDataParser.PREFERENCES));
        int i = 0;
        HashMap numberUsed = new HashMap();
        HashMap numberMPrefered = new HashMap();
        HashMap numberHPrefered = new HashMap();
        arr1 = new double[adMeasures.size()];
        arr2 = new double[adMeasures.size()];
        Iterator iter = adMeasures.iterator();
        while (iter.hasNext()) {
            Map map = (Map) iter.next();
            String system1Id = (String) map.get("system1Id");
            String system2Id = (String) map.get("system2Id");
            String documentId = (String) map.get("documentId");
            String segmentId = (String) map.get("segmentId");
            String referenceId = (String) map.get("referenceId");
            
            // An unmatched key gives a null id, and HashMap.get(null) then returns null. The
            // judgment is then left out of the preference counts below but is still counted in
            // numberUsed.
            Integer sentence1Id = (Integer) xMap.get(referenceId + ":" + system1Id + ":" + documentId + ":"+segmentId);
            Double score = (Double) sentenceMap.get(sentence1Id);
            
            Integer sentence2Id = (Integer) xMap.get(referenceId + ":" + system2Id + ":" + documentId+ ":"+ segmentId);
            Double score2 = (Double) sentenceMap.get(sentence2Id);
            
            addToMap(system1Id + ":" + documentId + ":" + segmentId,numberUsed);
            addToMap(system2Id + ":" + documentId + ":" + segmentId,numberUsed);
            
            if (score != null && score2 != null) {
                // Equal scores favour neither system, so a tie adds nothing to any key's metric
                // count.
                if (score > score2) {
                    arr1[i] = 1;
                    addToMap(system1Id + ":" + documentId + ":" + segmentId,numberMPrefered);
                } else if (score2 > score) {
                    addToMap(system2Id + ":" + documentId + ":" + segmentId,numberMPrefered);
                    arr1[i] = 2;
                } else {
                    arr1[i] = 3;
                }
                arr2[i]= Double.parseDouble((String) map.get("preferred"));
                
                double preferred = Double.parseDouble((String) map.get("preferred"));
                // Human preference 1 credits system1, 2 credits system2, and any other value
                // credits neither.
                if (preferred == 1) {
                    addToMap(system1Id + ":" + documentId + ":" + segmentId,numberHPrefered);
                    arr2[i] = 1;
                } else if (preferred == 2) {
                    addToMap(system2Id + ":" + documentId + ":" + segmentId,numberHPrefered);
                    arr2[i] = -1;
                } else {
                    arr2[i] =0;
                }
                
                
                if (arr1[i] == arr2[i]) {
                    hits++;
                } else {
                    misses++;
                }
                i++;
            }
        }
        // collect the score

        arr1 = new double[numberUsed.size()];
        arr2 = new double[numberUsed.size()];
        // Builds one entry per system:document:segment key: arr1 gets the fraction of its
        // judgments where humans preferred it, and arr2 the fraction where the metric did. A key
        // seen 4 times, preferred by humans 3 times and by the metric once, gives 0.75 and 0.25.
        iter = numberUsed.keySet().iterator();
        i = 0;
        while (iter.hasNext()) {
            String id = (String) iter.next();
            Integer count = (Integer) numberUsed.get(id);
            Integer scoreM = (Integer) numberMPrefered.get(id);
            Integer scoreH = (Integer) numberHPrefered.get(id);
            if (scoreM == null) {
                scoreM = new Integer(0);
            }
            if (scoreH == null) {
                scoreH = new Integer(0);
            }
            // count is at least 1, since every key in numberUsed was added at least once, so the
            // division is defined.
            arr1[i] = (double) scoreH /count;
            arr2[i] = (double) scoreM /count;
            i++;
        }
        System.out.println("Perference PearsonCorrelation : " + Correlation.getPearsonCorrelation(arr1, arr2) );
        System.out.println("Perference SpearmenCorrelation : " + Correlation.getSpearmanCorrelation(arr1, arr2) );
        System.out.println("Perference KendelCorrelation : " + Correlation.getKendallCorrelation(arr1, arr2) );
    }
    
    /**
     * Pairs each human adequacy score with the metric score for the same reference, system,
     * document and segment. Every record must resolve to a score, since a null Double cannot be
     * unboxed into arr1.
     */
    public void getMeasures2()  throws IOException{
        List adMeasures = HumanDataParser.parseCSVFile("/home/sbparke/NISTMetricsMATR08Dev/mt06/adequacy.csv",HumanDataParser.ADEQUACY);
        adMeasures.addAll(HumanDataParser.parseCSVFile("/home/sbparke/NISTMetricsMATR08Dev/transtac/adequacy.csv",HumanDataParser.ADEQUACY));
        int i = 0;
        arr1 = new double[adMeasures.size()];
        arr2 = new double[adMeasures.size()];
        Iterator iter = adMeasures.iterator();
        while (iter.hasNext()) {
            Map map = (Map) iter.next();
            String systemId =(String) map.get("systemId");
            String documentId =(String)map.get("documentId");
            String segmentId = (String) map.get("segmentId");
            String referenceId = (String) map.get("referenceId");
            String score = (String) map.get("score");
            
            Integer sentenceId = (Integer) xMap.get(referenceId + ":" + systemId + ":" + documentId + ":" + segmentId);
            Double score2 = (Double) sentenceMap.get(sentenceId);
            arr2[i] = Double.parseDouble(score);
            arr1[i] = score2;
            i++;
            
        }
        System.out.println("Adequacy PearsonCorrelation : " + Correlation.getPearsonCorrelation(arr1, arr2) );
         System.out.println("Adequacy SpearmenCorrelation : " + Correlation.getSpearmanCorrelation(arr1, arr2) );
        System.out.println("Adequacy KendelCorrelation : " + Correlation.getKendallCorrelation(arr1, arr2) );
    
        
    }

    /**
     * Six metric outputs, each paired by index with a cross-reference file and read relative to
     * the working directory; the first three use xref.txt and the last three xrefM.txt. An
     * IOException ends the whole loop.
     */
    public static void main(String[] args) {
       String[] files = {
                "output.exact1Ref",  "output.stem1Ref", "output.syn1Ref", 
                "output.exactMRef",  "output.stemMRef", "output.synMRef" 
        };
       String[] fileRefs = {
                "xref.txt",  "xref.txt", "xref.txt", 
                "xrefM.txt",  "xrefM.txt", "xrefM.txt" 
        };
    try {
            
            for (int i = 0; i < files.length; i++) {
                    System.out.println("file " + files[i]);
                MeteorParser mp = new MeteorParser();
                mp.parseCSVFile(files[i]);
                mp.parseMapFile(fileRefs[i]);
                mp.getMeasures();
                mp.getMeasures2();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

}
