/*
 * An info that carries only its sender path; synapses use it for notices of their own.
 */
package support.synapse;

/** An info with no payload. */
public class NullInfo extends Info {
	public NullInfo(long sender_id) {
		super(sender_id);
	}
}
