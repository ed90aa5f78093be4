package badger;

/**
 * One word of a sentence, with the Reference (system, id, segment) it came from.
 */
public class EdgeElement {

	Object reference;
	Reference source;

	public EdgeElement(Object reference, Reference source) {
		this.reference = reference;
		this.source = source;
	}

	/**
	 * The word itself.
	 */
	public Object getReference() {
		return reference;
	}

	public Reference getSource() {
		return source;
	}

	public String toString() {
		return reference.toString();
	}
}
