/*
 * Per-frame video details delivered alongside frame bytes in VALIAPIsCallback.onVideoDataRecvCB.
 */
package com.tutk.VALI;

public class VideoInfo {
	public int codecId;
	public int bps;
	public int onlineNum;
	public int frmCount;
	public int preFrmSec;
	public int dispFrmSec;
	public int fps;
	public int frmNo;
	public int width;
	public int height;
	public byte[] rawData;
}
