/*
 * A sentence with an attached list; instances compare and print by the sentence text alone and
 * ignore the list.
 */
package badger;

import java.util.List;

public class ListEnvelope  implements Comparable{
   

    public String sentence;
    public List aggragateList;
    
    public int compareTo(Object o) {
        ListEnvelope en = (ListEnvelope) o;
        return sentence.compareTo(en.sentence);
    }
    public String toString() {
        return this.sentence;
    }
}
