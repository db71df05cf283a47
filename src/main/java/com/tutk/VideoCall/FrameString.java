/*
 * Static helpers that reorder YUV 4:2:0 frames held in byte arrays: a luma block of width*height
 * bytes followed by width*height/2 bytes of interleaved chroma pairs. Each method reads a source
 * array and writes into a caller-supplied destination, which must hold at least width*height*3/2
 * bytes. They keep no state, so they can be called in any order. The rotate and NV21ToNV12 methods
 * keep chroma interleaved, swapping or moving pairs, while the detailPic methods split it into two
 * blocks, one column parity after the other.
 */
package com.tutk.VideoCall;

public class FrameString {
    //NV21 转 NV12
    public static void NV21ToNV12(byte[] nv21,byte[] nv12,int width,int height){
        // Null buffers return without writing anything; sizes are not checked.
        if(nv21==null||nv12==null)return;
        int framesize = width*height;
        int i = 0,j = 0;
        // The Y block is the same in both layouts, so it is copied straight across.
        System.arraycopy(nv21,0,nv12,0,framesize);
        for(i=0; i<framesize; i++){
            nv12[i] = nv21[i];
        }
        //交换每对 V/U 字节
        for (j = 0; j < framesize/2; j+=2){
            // Each chroma pair is written reversed: the byte at j+1 goes to j here, and the next
            // loop moves the byte at j to j+1, so (a,b) becomes (b,a).
            nv12[framesize + j] = nv21[j+framesize+1];
        }
        for (j = 0; j < framesize/2; j+=2){
            nv12[framesize + j + 1] = nv21[j+framesize];
        }
    }

    //裁剪通道 0
    public static void detailPic0(byte[] buffer,byte[] buff_exch,int width ,int height) {
        //历程 先YUV分割 但 YUV元素宽度 基本不一的 裁剪需要 跨行操作的情况
        int offset = (width-width)/2;
        // Both offsets are (x-x)/2 and so always 0, and the whole frame is kept; for width 4,
        // height 2 the Y loop copies 8 bytes, then chroma row 2 gives columns 1,3 and then 0,2, 12
        // bytes in all.
        int heightOffset = (height-height)/2;
        int heightOffsetY = heightOffset;
        int heightOffsetU = height + heightOffsetY/2;
        int widthOffset = 0;
        if(offset!=0){
            widthOffset = offset;
        }
        int k=0;
        for(int i = heightOffset;i<height-heightOffset;i++){
            for (int j = widthOffset ; j < width-widthOffset ; j++) {
                buff_exch[k++] = buffer[width * i + j];

            }
        }

        // Chroma rows run from height to height*3/2; this pass gathers odd-column bytes and the
        // next pass even-column bytes.
        for (int i = (heightOffsetU); i < height/2*3-heightOffsetY/2; i++) {

            for (int j = widthOffset+1; j < width-widthOffset; j += 2) {
                buff_exch[k++] = buffer[width*i+j];

            }
        }

        for (int i = (heightOffsetU); i < height/2*3-heightOffsetY/2; i++) {

            for (int j = widthOffset; j < width-widthOffset; j += 2) {
                buff_exch[k++] = buffer[width*i + j];

            }
        }
    }

    //180旋转画面
    public static void detailPic180(byte[] buffer, byte[] buff_exch,
                                    int width, int height) {
        //裁剪画面 旋转 180度 将Y 旋转好 再将 UV 交换位置
        long frameSize = width * height;
        int k = 0;
        // k counts down from frameSize, so source Y byte 0 lands at the last Y position and the
        // block is reversed.
        k = (int) frameSize;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                k--;
                buff_exch[k] = buffer[i * width + j];
            }
        }

        // Odd-column chroma fills [frameSize, frameSize*5/4) backwards, then even-column chroma
        // fills [frameSize*5/4, frameSize*3/2); for width 4, height 2, odd bytes land at 9,8 and
        // even bytes at 11,10.
        k = (int) frameSize * 5/4;
        for (int i = height; i < height/2*3; i++) {
            for (int j = 1; j < width; j+=2) {
                k--;
                buff_exch[k] = buffer[i*width + j];
            }
        }

        k = (int) frameSize * 3/2;
        for (int i = height; i < height/2*3; i++) {
            for (int j = 0; j < width; j+=2) {
                k--;
                buff_exch[k] = buffer[i*width+j];
            }
        }

    }

    //移动270画面
    public static void detailPic270(byte[] buffer, byte[] buff_exch,
                                    int width, int height) {
        // Unless width equals height one offset is negative, e.g. 640x480 gives 80 and -80; output
        // Y row i, column j reads source row j+heightOffset, column width-offset-i.
        int offset = (width-height)/2;
        int heightOffset = (height-width)/2;
        int widthOffset = 0;
        if(offset!=0){
            widthOffset = offset;
        }
        for(int i = 0;i<height;i++){
            for (int j = 0 ; j < width ; j++) {
                buff_exch[i * width + j] = buffer[width * (j+heightOffset) + (width-offset-i)];

            }
        }
        int k = width * height;
        // Chroma is read column by column from the right, each column top to bottom over rows
        // height+s up to height*3/2-s; this pass starts at width-widthOffset-1, the next one
        // column to its left.
        for(int i = width-widthOffset-1;i>widthOffset;i-=2){
            int s = heightOffset/2;
            for(int j = height+s; j < height/2*3-s; j++){
                buff_exch[k++] = buffer[width*j+i];
            }
        }
        for(int i = width-widthOffset-2;i>=widthOffset;i-=2){
            int s = heightOffset/2;
            for(int j = height+s; j < height/2*3-s; j++){
                buff_exch[k++] = buffer[width*j+i];
            }
        }
    }

    //移动通道 1
    public static void detailPic90(byte[] buffer, byte[] buff_exch,
                                   int width,int height) {
        int offset = (width-height)/2;
        int heightOffset = (height-width)/2;
        int k = width * height;
        for(int i = 0;i<height;i++){
            for (int j=0;j<width;j++){
                // (height-i)*width-1-j equals width*height-1-(i*width+j), so this is the
                // detailPic270 Y mapping written in reverse order.
                buff_exch[(height-i)*width-1-j] = buffer[width * (j+heightOffset) + (width-offset-i) ];
            }
        }
        for(int i = offset+1;i<width-offset;i+=2){
            int s = heightOffset/2;
            // Rows are walked bottom to top; j-1 covers height+s up to height*3/2-s-1.
            for(int j = height/2*3-s; j > height+s; j--){
                buff_exch[k++] = buffer[width*(j-1)+i];
            }
        }

        for(int i = offset;i<width-offset;i+=2){
            int s = heightOffset/2;
            for(int j = height/2*3-s; j > height+s; j--){
                buff_exch[k++] = buffer[width*(j-1)+i];
            }
        }
    }

    /**
     * Transposes the frame: width 4, height 2 writes Y as src[0],src[4],src[1],src[5] and so on,
     * and chroma pairs are copied column pair by column pair down the height/2 chroma rows,
     * keeping each pair's byte order.
     */
    public static void rotateYUV240SP(byte[] src,byte[] des,int width,int height){
        int wh = width * height;
        //旋转Y
        int k = 0;
        for(int i=0;i<width;i++) {
            for(int j=0;j<height;j++) {
                des[k] = src[width*j + i];
                k++;
            }
        }
        //旋转U、V
        for(int i=0;i<width;i+=2) {
            for(int j=0;j<height/2;j++)
            {
                des[k] = src[wh + width*j + i];
                des[k+1] = src[wh + width*j + i+1];
                k += 2;
            }
        }
    }

    public static void rotateYUV240SP90(byte[] src,byte[] des,int width,int height){
        int wh = 0;
        int uvHeight = 0;
        // wh and uvHeight stay 0 only when both sizes are 0.
        if(width != 0 || height != 0) {
            wh = width * height;
            uvHeight = height >> 1; //uvHeight = height / 2
        }

        //旋转Y
        int k = 0;
        for(int i=0;i<width;i++) {
            int nPos = 0;
            for(int j=0;j<height;j++) {
                des[k] = src[nPos + i];
                k++;
                // Adding width moves nPos one source row down, so each inner loop walks one
                // column.
                nPos += width;
            }

        }

        //旋转UV
        for(int i=0;i<width;i+=2) {
            int nPos = wh;
            for(int j=0;j<uvHeight;j++)
            {
                // Unlike rotateYUV240SP, the two bytes of each chroma pair are written swapped.
                des[k] = src[nPos + i + 1];
                des[k+1] = src[nPos + i];
                k += 2;
                nPos += width;
            }
        }
    }
    public static void rotateYUV420Degree180(byte[] src, byte[] des, int width, int height) {
        int i = 0;
        int j = 0;

        for(i = 0;i < width*height;i++) {
            // Y is reversed byte by byte, e.g. des[0] takes src[width*height-1].
            j = width*height - i - 1;
            des[i] = src[j];
        }

        // Reading chroma backwards two bytes at a time reverses the order of the pairs and also
        // swaps the bytes inside each pair.
        for(j = width*height*3/2-1,i=width*height;j>=width*height;) {
            des[i++] = src[j--];
            des[i++] = src[j--];
        }
    }
    /**
     * Runs the same steps as rotateYUV240SP90: a transpose of Y plus swapped chroma pairs.
     */
    public static void rotateYUV420Degree270(byte[] src,byte[] des,int width,int height){
        int wh = 0;
        int uvHeight = 0;
        if(width != 0 || height != 0) {
            wh = width * height;
            uvHeight = height >> 1; //uvHeight = height / 2
        }

        //旋转Y
        int k = 0;
        for(int i=0;i<width;i++) {
            int nPos = 0;
            for(int j=0;j<height;j++) {
                des[k] = src[nPos + i];
                k++;
                nPos += width;
            }
        }

        //旋转UV
        for(int i=0;i<width;i+=2) {
            int nPos = wh;
            for(int j=0;j<uvHeight;j++)
            {
                des[k] = src[nPos + i + 1];
                des[k+1] = src[nPos + i];
                k += 2;
                nPos += width;
            }
        }
    }
    /*
    源数据：
    * 1 2 3 4
    * 5 6 7 8
    * 9 10 11 12
    * yuv 各被旋转 变成
    * 处理时注意：
        y 变成
        * 9 5 1
        * 10 6 2
        * 11 7 3
        * 12 8 4
   */
    public static void rotateYUV420Degree90(byte[] src,byte[] des,int width,int height){
        int k = 0;
        //UV部分的偏移量
        int uvOffSet = width * height;
        // Each output row is one source column read bottom to top, as in the example above.
        for(int i = 0; i < width; i++) {
            for (int j = height - 1; j >= 0; j--) {
                des[k++] = src[width * j + i];
            }

        }
        // Chroma is filled from its last byte backwards; for width 4, height 2 (uvOffSet 8), i=3
        // writes des[11]=src[10] and des[10]=src[11], then i=1 writes des[9]=src[8] and
        // des[8]=src[9], so each pair comes out swapped.
        k =uvOffSet * 3 / 2 - 1;
        for (int i = width - 1; i > 0; i -= 2) {
            for (int j = 0; j < height / 2; j++) {
                des[k--] = src[uvOffSet + width * j + i - 1];
                des[k--] = src[uvOffSet + width * j + i];
            }
        }
    }

}
