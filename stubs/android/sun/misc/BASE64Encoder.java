// Stand-in for the JDK-internal sun.misc.BASE64Encoder, which Android does not have: encode hands on to
// java.util.Base64.
package sun.misc;

import java.util.Base64;

public class BASE64Encoder {
    public String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }
}
