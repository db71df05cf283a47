/*
 * Builds 16-byte frame headers from a codec id, an online-device count and a timestamp; the public
 * fields name the same values. Each parseContent overload fills a new array with the codec id in
 * bytes 0–1 (via int16_t), the count in byte 4 and the timestamp in bytes 12–15 (via int32_t), and
 * takes only some of these.
 */
package com.tutk.VideoCall;

import com.tutk.avioctrldefine.int16_t;
import com.tutk.avioctrldefine.int32_t;

public class FrameInfo {
    public short codec_id;	//编码类型
    public byte flags;		//是否关键帧 等等
    public byte cam_index;	//镜头编号 -- 支持视频源的编号
    public byte onlineNum;  //当前设备所在channel在线设备的数量
    public byte[] reserve1 = new byte[3];
    public int reserve2;		//保留
    public int timestamp;	//时间戳

    //输入编码类型，在线数量，当前时间戳，输出字节数组。
    public byte[] parseContent(short codec_id, byte onlineNum,int timestamp){
        // Java zero-fills new arrays, so bytes 2–3 and 5–11, and any value not passed, stay 0.
        byte[] result = new byte[16];
        byte[] codecByte = int16_t.toByteArray(codec_id);
        byte[] timeByte = int32_t.toByteArray(timestamp);
        System.arraycopy(codecByte, 0, result, 0, 2);
        result[4] = onlineNum;
        System.arraycopy(timeByte, 0, result, 12, 4);
        return result;
    }

    public byte[] parseContent(short codec_id, byte onlineNum){
        byte[] result = new byte[16];
        byte[] codecByte = int16_t.toByteArray(codec_id);
        byte[] onlineNumByte = {onlineNum};
        System.arraycopy(codecByte, 0, result, 0, 2);
        // onlineNum goes to byte 4, as in the three-argument form; the other bytes stay zero.
        System.arraycopy(onlineNumByte, 0, result, 4, onlineNumByte.length);
        return result;
    }
    //输入编码类型，输出字节数组。
    public byte[] parseContent(short codec_id){
        // Only bytes 0–1 are written; the other 14 bytes remain 0.
        byte[] result = new byte[16];
        byte[] codecByte = int16_t.toByteArray(codec_id);
        System.arraycopy(codecByte, 0, result, 0, 2);
        return result;
    }
}
