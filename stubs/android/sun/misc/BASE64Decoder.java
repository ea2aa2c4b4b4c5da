// Stand-in for the JDK-internal sun.misc.BASE64Decoder, which Android does not have: decodeBuffer hands on to
// java.util.Base64 (MIME flavour, so line breaks in the text are skipped as the JDK class skipped them).
package sun.misc;

import java.io.IOException;
import java.util.Base64;

public class BASE64Decoder {
    public byte[] decodeBuffer(String s) throws IOException {
        try {
            return Base64.getMimeDecoder().decode(s);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
