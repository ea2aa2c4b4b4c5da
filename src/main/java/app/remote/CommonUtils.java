/*
 * Static helpers for the repair module: toasts through ToastUtils, the list of live activities,
 * dp-to-pixel conversion, JSON pretty-printing and serialization, request signing and the socket
 * factory for HTTPS. getActivityList reads ActivityLifecycleManager's activityStack and, when it
 * is empty, fills it by reflection, so the method both reads and writes that shared stack.
 * createSign returns the signature and also writes it into the caller's map.
 */
package app.remote;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;

import app.util.ActivityLifecycleManager;

import com.google.gson.Gson;
import com.yk.bj.repair.utils.ToastUtils;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class CommonUtils {


   /**
    * Null or empty text shows nothing; otherwise a dark-style toast is shown with the default
    * placement.
    */
   public static void showDarkToast(CharSequence text) {
      if (TextUtils.isEmpty(text)) return;
      ToastUtils toastUtils = new ToastUtils();
      toastUtils.style = "dark";
      toastUtils.needClear = false;
      toastUtils.show(text);
   }
   /**
    * Unlike showDarkToast, this places the toast at the screen centre with zero offsets and leaves
    * needClear at its default.
    */
   public static void showToast(CharSequence text) {
      if (TextUtils.isEmpty(text)) return;
      ToastUtils toastUtils = new ToastUtils();
      toastUtils.style = "dark";
      toastUtils.gravity = Gravity.CENTER;
      toastUtils.xOffset = 0;
      toastUtils.yOffset = 0;
      toastUtils.show(text);
   }

   /**
    * 获取当前所有的Activity，缓存为空时通过反射从ActivityThread中读取
    */
   public static List<Activity> getActivityList() {
      ActivityLifecycleManager manager = ActivityLifecycleManager.INSTANCE;
      // A non-empty cache is returned as a copy, so callers can change the returned list without
      // touching activityStack.
      if (!manager.activityStack.isEmpty()) {
         return new LinkedList<>(manager.activityStack);
      }
      LinkedList<Activity> list = new LinkedList<>();
      Activity topActivity = null;
      try {
         // Each value of the thread's mActivities map is a record whose activity and paused fields
         // are read. Any failure is logged, and the activities collected before it are still used.
         Object activityThread = manager.getActivityThread();
         Field activitiesField = activityThread.getClass().getDeclaredField("mActivities");
         activitiesField.setAccessible(true);
         Object activities = activitiesField.get(activityThread);
         if (activities instanceof Map) {
            for (Object record : ((Map<?, ?>) activities).values()) {
               Class<?> recordClass = record.getClass();
               Field activityField = recordClass.getDeclaredField("activity");
               activityField.setAccessible(true);
               Activity activity = (Activity) activityField.get(record);
               // 第一个未暂停的Activity放在列表最前面
               if (topActivity == null) {
                  // Only records up to the first unpaused one have paused read; every later
                  // activity is appended in map order without that check.
                  Field pausedField = recordClass.getDeclaredField("paused");
                  pausedField.setAccessible(true);
                  if (!pausedField.getBoolean(record)) {
                     topActivity = activity;
                     continue;
                  }
               }
               list.add(activity);
            }
         }
      } catch (Exception e) {
         Log.e("UtilsActivityLifecycle", "getActivitiesByReflect: " + e.getMessage());
      }
      if (topActivity != null) {
         list.addFirst(topActivity);
      }
      // The result is written back to activityStack, so the next call takes the cache path. If
      // nothing was found, the stack stays empty and reflection runs again.
      manager.activityStack.addAll(list);
      return new LinkedList<>(manager.activityStack);
   }

   public static int dipToPx(float dipValue) {
      // Uses the system display density and rounds half up: 10 dip at density 2.75 gives 27.5 +
      // 0.5 = 28.
      final float scale = Resources.getSystem().getDisplayMetrics().density;
      return (int) (dipValue * scale + 0.5f);
   }

   public static <T> T requireNonNull(T obj) {
      if (obj == null)
         throw new NullPointerException();
      return obj;
   }

   /**
    * Indents by brackets only, one tab per level. Quotes are not tracked, so brackets and commas
    * inside string values also break lines, except a comma directly after a backslash. For
    * {"a":1,"b":[2]} the lines are {, tab "a":1,, tab "b":[, two tabs 2, tab ], }.
    */
   public static String formatJson(String json) {
      if ("".equals(json)) {
         return "";
      }
      StringBuilder sb = new StringBuilder();
      char last = '\0';
      char current = '\0';
      int indent = 0;
      for (int i = 0; i < json.length(); i++) {
         last = current;
         current = json.charAt(i);
         switch (current) {

            case '{':
            case '[':
               sb.append(current);
               sb.append('\n');
               indent++;
               appendIndent(sb, indent);
               break;

            case '}':
            case ']':
               sb.append('\n');
               indent--;
               appendIndent(sb, indent);
               sb.append(current);
               break;

            case ',':
               sb.append(current);
               if (last != '\\') {
                  sb.append('\n');
                  appendIndent(sb, indent);
               }
               break;

            default:
               sb.append(current);
         }
      }

      return sb.toString();
   }

   public static void appendIndent(StringBuilder sb, int indent) {
      for (int i = 0; i < indent; i++) {
         sb.append('\t');
      }
   }

   public static boolean isActivityAlive(Activity activity) {
      // isDestroyed exists only from API 17, so on older devices any activity that is not
      // finishing counts as alive.
      return (activity != null && !activity.isFinishing()
              && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed()));
   }

   public static String toJson(Object object){
      return new Gson().toJson(object);
   }

   /**
    * Adds password, accessKey and a millisecond timestamp to the map. It joins every value without
    * separators, in the map's own iteration order, so the sign base depends on the Map
    * implementation the caller passes. It then takes the MD5 hex digest and keeps characters 8 to
    * 23. The map is changed: sign is added and password removed, while accessKey and timestamp
    * stay.
    */
   public static String createSign(Map<String, Object> map ) {

         long timeMillis = System.currentTimeMillis();
         map.put("password","YOUR_PASSWORD");
         map.put("accessKey","YOUR_ACCESS_KEY");
         map.put("timestamp",timeMillis+"");
         StringBuilder stringBuilder = new StringBuilder();
         Set<String> set = map.keySet();
         for(String str : set){
            stringBuilder.append(map.get(str));
         }
         String signBase = stringBuilder.toString();
         String sign = null;

         try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(signBase.getBytes());
            byte b[] = md.digest();
            int i;
            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
               // Java bytes are signed, so adding 256 maps -1 to 255. Values under 16 get a
               // leading zero so each byte gives two hex digits; for example, 10 becomes 0a.
               i = b[offset];
               if (i < 0) i += 256;
               if (i < 16) buf.append("0");
               buf.append(Integer.toHexString(i));
            }
            Log.e("signBase","buf.toString(): "+buf.toString());
            sign = buf.toString();
         } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
         }
         String sign16 = sign.substring(8, 24);
         map.put("sign", sign16);
         map.remove("password");

         return sign16;

   }

   /**
    * https相关设置
    */
   public static SSLSocketFactory createSslSocketFactory() {
      SSLSocketFactory sSLSocketFactory = null;
     try {
         SSLContext sc = SSLContext.getInstance("SSL");
         // 使用系统默认的证书校验
         sc.init(null, null, new SecureRandom());
         // 创建SSLSocketFactory
         sSLSocketFactory = sc.getSocketFactory();



      } catch (Exception e) {
         // Any failure while getting or initialising the context is rethrown unchecked, so a
         // normal return always carries a factory.
         throw new RuntimeException(e);
      }
     return sSLSocketFactory;
   }
}
