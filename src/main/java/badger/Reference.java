package badger;

public class Reference
{
    String referenceSystem;
    String id;
    String segment;

    
    /**
     *     Refers to the Reference constructor.
     *
     **/
    public Reference(String referenceSystem, String id,  String segment)
    {
      this.id = id;
      this.segment = segment;
      this.referenceSystem = referenceSystem;
    }
    
    
    /**
     *    Returns a string representation of this reference.
     *
     **/
    public String toString()
    {
        // ("sys", "42", "seg") gives "(sys:42)-> seg".
        return "("+referenceSystem+":"+id+")-> "+segment;
    }
}
