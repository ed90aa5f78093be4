/*
 * Builds layers of neighbouring pairs from five letters, holding each pair in both orders, and
 * prints the one node left at the end.
 */
package badger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Reorder {

	public static void main(String[] args) {
		List sentenceL = Arrays.asList(new String[]{"A","B","C","D","E"});
		List nodeList = new ArrayList();
        for (int i=0; i<sentenceL.size(); i++){
            nodeList.add(sentenceL.get(i));
        }
        // Each pass turns n nodes into n-1, so five letters take four passes. A and B first give
        // [[A, B], [B, A]], and later passes pair whole collections from the pass before.
        while (nodeList.size()>1){	
        	List newList = new ArrayList();
            for (int i=0; i<nodeList.size()-1; i++){
            	List collection = new ArrayList();
            	List subList = new ArrayList();
            	subList.add(nodeList.get(i));
            	subList.add(nodeList.get(i+1));
               	collection.add(subList);
               	subList = new ArrayList();
            	subList.add(nodeList.get(i+1));
            	subList.add(nodeList.get(i));
            	collection.add(subList);
               	newList.add(collection);
            }
            nodeList = newList;	
        }
        System.out.println(nodeList);
	}

}
