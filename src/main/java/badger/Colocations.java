package badger;

/** Colocation data for the context accumulators; not used at this time (Random3 hands null). */
public class Colocations {
}
