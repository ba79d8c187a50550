/*
 * Gives each object its own Synapse, made once, for passing change infos to the receivers routed
 * to it.
 */
package support.synapse;

/** An object that tells of its changes through one node. */
public class ChangeableObject {
	private final Synapse mOnChange = new Synapse();

	public Synapse onChange() {
		return mOnChange;
	}
}
