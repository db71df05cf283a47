package com.tutk.IOTC;

/**
 * Stand-in for the P2P SDK's camera listener (the vendor library can't be had): a snapshot has
 * been written.
 */
public interface CameraListener {
	void OnSnapshotComplete(int channel);
}
