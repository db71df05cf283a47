package com.tutk.IOTC;

/**
 * Stand-in for the P2P SDK's RDT channel status (the vendor library can't be had), filled by
 * RDTAPIs.RDT_Status_Check.
 */
public class St_RDT_Status {
	public short Timeout;
	public short TimeoutThreshold;
	public int BufSizeInSendQueue;
	public int BufSizeInRecvQueue;
}
