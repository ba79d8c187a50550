package support.synapse;

/** Says which infos must not be delivered. */
public interface Filter {
	/** @return true for an info that must NOT be delivered. */
	boolean reject(Info info);
}
