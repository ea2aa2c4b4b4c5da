/*
 * Gson TypeToken whose anonymous-style subclassing captures the generic type List<String> so
 * string lists can be deserialised.
 */
package app.repair.listener;

import com.google.gson.reflect.TypeToken;
import com.yk.bj.repair.ui.FaultSearchActivity;

import java.util.List;

public class StringListTypeToken extends TypeToken<List<String>> {

   public StringListTypeToken(FaultSearchActivity activity) {
   }
}
