/*
 * The single method that synapses and end points implement to take a batch of infos.
 */
package support.synapse;

/** Anything that takes infos: a screen, an adapter, a synapse. */
public interface InfoReceiver {
	void onInfo(Info... infos);
}
