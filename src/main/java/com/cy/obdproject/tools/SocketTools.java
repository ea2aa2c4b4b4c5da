/*
 * Reads length-prefixed messages from a byte stream. GetDataByte first reads a four-byte header,
 * turns it into a payload length, then reads exactly that many bytes. RecvBytes loops until the
 * requested count is filled, and any read exception or end of stream turns the whole read into
 * null.
 */
package com.cy.obdproject.tools;

import java.io.InputStream;

public class SocketTools {
    // Reads a 4-byte little-endian length header followed by that many bytes of payload.
    public static byte[] GetDataByte(InputStream InStream)
    {
        byte[] bHead = null;
        bHead = RecvBytes(4, InStream);
        if (bHead == null)
        {
            return null;
        }

        // For example, header bytes {0x10, 0x00, 0x00, 0x00} give a length of 16.
        int TotalLen = JavaUnSignedByte4ToJavaSignedInt32(bHead);

        byte[] bData = RecvBytes(TotalLen, InStream);
        if (bData == null)
        {
            return null;
        }
        byte[] RecvData = new byte[bData.length];
        System.arraycopy(bData, 0, RecvData, 0, bData.length);

        return RecvData;
    }

    public static int JavaUnSignedByte4ToJavaSignedInt32(byte[] bLength)
    {
        // Any other array length yields 0, so RecvBytes skips its loop and returns an empty array.
        if (bLength.length != 4)
        {
            return 0;
        }
        // Starts from the last byte so it ends up most significant; masking with 0xff stops
        // negative bytes from sign-extending.
        int nHeight = bLength[3] & 0xff;//取无符号直接这么暴力，可能有坑！根据需要而定。
        nHeight <<= 8;
        nHeight |= (bLength[2] & 0xff);
        nHeight <<= 8;
        nHeight |= (bLength[1] & 0xff);
        nHeight <<= 8;
        nHeight |= (bLength[0] & 0xff);
        return nHeight;
    }

    public static byte[] RecvBytes(int RecvLen, InputStream InStream)
    {
        byte[] Ret = null;
        int LeftLen = RecvLen;
        Ret = new byte[RecvLen];
        int ReadPos = 0;
        while (LeftLen > 0)
        {
            int RecvRet=0;
            try {
                RecvRet = InStream.read(Ret, ReadPos, LeftLen);

            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }

            // read returns -1 at end of stream, and a count of 0 is also treated as failure so the
            // loop cannot repeat forever.
            if (RecvRet <= 0)
            {
                return null; //接受失败
            }

            LeftLen -= RecvRet;
            ReadPos = ReadPos + RecvRet;
        }

        return Ret;
    }


}
