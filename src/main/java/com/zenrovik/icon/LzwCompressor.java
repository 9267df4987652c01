package com.zenrovik.icon;

import java.io.IOException;
import java.io.OutputStream;

/**
 * LZW compression of pixel data.
 */
class LzwCompressor
{ 
    /**
     * Writes variable-width LZW codes. The clear code is 2^iPixelBits, the end code is one higher,
     * and codes start iPixelBits+1 bits wide. For 4-bit pixels the clear code is 16, the end code
     * is 17, and codes start at 5 bits.
     */
    public static void Compress(OutputStream stream, int iPixelBits, byte[]  pData)
        throws IOException
    {
        int chIndex;
        // A prefixCode of -1 means no current string has been started yet.
        short foundCode,prefixCode = -1;
        BFile128 file;
        STab  stringTable;

        int iCodeLen, iMaxCode;
        int iClearCode, iEOICode;

        file = new BFile128(stream);
        stringTable = new STab();

        // Find the minimum code length for this pixel depth
        // and set the initial, clear and end markers

        iClearCode  = (1 << iPixelBits);
        iEOICode    = iClearCode + 1;
        iCodeLen    = iPixelBits + 1;

        // set initial values

        iMaxCode    = (1 << iCodeLen) - 1;
        stringTable.ClearTable( iPixelBits );
        file.writeBits(iClearCode, iCodeLen);

        for( chIndex = 0; chIndex < pData.length; chIndex++ )
        {
            byte chChar = pData[chIndex];

            // Search the new pixel to the end of the current string
            // If the string plus the pixel is in the table, this
            // becomes the current string

            if ((foundCode = stringTable.FindCharString(prefixCode, chChar)) != -1)
            {
                prefixCode = foundCode;
                continue;
            }

            // Write the current string to the file and add the pixel
            // to the string table
            file.writeBits(prefixCode, iCodeLen);

            // make sure we're not at more than 12

            if( stringTable.AddCharString( prefixCode, chChar) > iMaxCode )
            {
                // Once a new code no longer fits, the width grows. Beyond 12 bits, a clear code is
                // written at the old 12-bit width and the table and width restart.
                if( ++iCodeLen > 12)
                {
                    file.writeBits( iClearCode, iCodeLen - 1 );
                    stringTable.ClearTable( iPixelBits );
                    iCodeLen = iPixelBits + 1;
                }
                iMaxCode = (1 << iCodeLen) - 1;
            }

            // set new current string
            prefixCode = (short)(chChar&0x00FF);
        }

        // dump out the prefix char if valid

        if (prefixCode != -1)
        {
            // The pending string has not been written yet and must come before the end code.
            file.writeBits(prefixCode, iCodeLen);
        }

        // Write an EOF marker and flush

        file.writeBits(iEOICode, iCodeLen);
        file.flushOut();
    } 

}
