/*
 * Static Android helpers for an SDK: reading manifest meta-data, device and build details,
 * identifiers, hashes, money conversion, network addresses, APK and install information, view
 * measuring, phone-number handling, and payment-retry timing. The class keeps no mutable state;
 * its only field is the constant log tag, so calls can be made in any order. The device-identifier
 * methods first read the whole meta-data bundle through getMataDatasFromManifest, and the flags in
 * it decide whether any identifier is collected. The hex-producing hash methods share
 * convertByteToHex. Most methods catch their failures, log them, and return "" or null instead of
 * throwing.
 */
package com.wa.sdk.common.utils;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.wa.sdk.common.bean.WAApkInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 工具类
 */
public class WAUtil {

    /**
     * Log tag used by the meta-data and Android ID messages; several other methods pass their own
     * literal tag.
     */
    private static final String TAG = "WAUtil";

    /**
     * Public no-argument constructor; every other member is static, so an instance adds nothing.
     */
    public WAUtil() {
    }

    /**
     * 从AndroidManifest中读取meta-data数据<br>
     * <br>
     * 使用示例：
     *
     * <pre>
     * <meta-data android:name="key" android:value="value"/>
     * </pre>
     *
     * @param key
     * @return expected String object; return an empty string if does not exists.
     */
    public static String getMataDataFromManifest(Context context, String key) {

        // Returns "" in three cases: no meta-data bundle, key absent, or package lookup failure.
        // Callers therefore cannot tell a missing key from an empty value.
        try {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            if (bundle == null) {
                return "";
            }
            if (bundle.containsKey(key)) {
                // String.valueOf turns non-string meta-data into text, so an integer value 123
                // comes back as "123" and a boolean as "true".
                return String.valueOf(bundle.get(key));
            }

        } catch (NameNotFoundException e) {
            LogUtil.e(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
        }

        return "";
    }

    public static Bundle getMataDatasFromManifest(Context context) {

        try {
            PackageManager packageManager = context.getPackageManager();

            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);

            // This may itself be null when the manifest declares no meta-data, so callers must
            // null-check in both the success and the failure path.
            return applicationInfo.metaData;

        } catch (NameNotFoundException e) {
            LogUtil.e(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
        }

        return null;
    }


    @SuppressLint("MissingPermission")
    public static String getDeviceId(Context context) {
        Bundle appBundle = getMataDatasFromManifest(context);

        // Collection is opt-in. A null bundle or a missing ENABLE_IM key both count as false, and
        // the method then returns "" without touching TelephonyManager.
        boolean enableIm = appBundle != null && appBundle.getBoolean("com.wa.sdk.interface.ENABLE_IM", false);

        if (!enableIm) {
            return "";
        }

        String deviceId = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Each API range uses the call it has: no-argument getDeviceId below 23,
            // getDeviceId(int) for 23 to 25, getImei(int) from 26, both for the first slot (0).
            // Any exception, including a missing permission, is logged and ends in "".
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                deviceId = telephonyManager.getDeviceId();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                deviceId = telephonyManager.getDeviceId(0);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                deviceId = telephonyManager.getImei(0);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
        // A null identifier, from an unsupported device or a caught exception, becomes "" so
        // callers never receive null.
        if (deviceId != null) {
            return deviceId;
        }
        return "";
    }

    public static String getDeviceType() {
        // Joins brand and model with one space, for example brand "Pixel" and model "7" give
        // "Pixel 7".
        return Build.BRAND + " " + Build.MODEL;
    }

    public static int getClientOsVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getClientOsVersionName() {
        return Build.VERSION.RELEASE;
    }

    public static String getClientModel() {
        return Build.MODEL;
    }

    public static String getClientBoard() {
        return Build.BOARD;
    }

    public static String getClientDevice() {
        return Build.DEVICE;
    }

    public static String getClientBuildId() {
        return Build.ID;
    }

    public static String getClientBrand() {
        return Build.BRAND;
    }

    public static long getClientBuildTime() {
        // Build time in milliseconds since the epoch, unlike getCurrentTimestamp, which uses
        // seconds.
        return Build.TIME;
    }

    public static String getCurrentCountryCode() {
        // Comes from the default locale, not the SIM or network, and may be "" when the locale has
        // no country part.
        return Locale.getDefault().getCountry();
    }

    @SuppressLint("MissingPermission")
    public static String getSimOperator(Context context) {
        String simOperator = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The value is the operator's MCC+MNC digits from the SIM; any exception leaves the
            // initial "" in place.
            simOperator = telephonyManager.getSimOperator();
        } catch (Exception e) {
            LogUtil.e("WA_INTERFACE_3.20.0", LogUtil.getStackTrace(e));
        }
        return simOperator;
    }

    public static String getStorageSize(Context context) {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long totalSize = 0L;
        // Below API 18 only the int-based block size and count exist. Each is widened to long
        // before multiplying so large partitions do not overflow int.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            totalSize = (long) statFs.getBlockSize() * (long) statFs.getBlockCount();
        } else {
            try {
                totalSize = statFs.getTotalBytes();
            } catch (NoSuchMethodError e) {
                totalSize = (long) statFs.getBlockSize() * (long) statFs.getBlockCount();
            }
        }
        // The byte count becomes a localized, human-readable string with units, so the result is
        // meant for display and not for parsing.
        return Formatter.formatFileSize(context, totalSize);
    }

    public static Long getCurrentTimestamp() {
        // Integer division drops the milliseconds, so 1700000000999 ms becomes 1700000000 seconds.
        return System.currentTimeMillis() / 1000L;
    }

    public static String getMD5Hex(final String inputString) throws NoSuchAlgorithmException {

        final MessageDigest messageDigest = MessageDigest.getInstance("MD5");

        // getBytes uses the platform default charset, which is UTF-8 on Android. The 16-byte
        // digest becomes 32 lowercase hex characters.
        messageDigest.update(inputString.getBytes());

        return convertByteToHex(messageDigest.digest());

    }

    /**
     * 获取一个文件的md5值(可处理大文件)
     *
     * @return md5 value
     */
    public static String getFileMD5(String fileName) throws IOException, NoSuchAlgorithmException {

        File file = new File(fileName);

        // A missing file gives null rather than an exception, while read errors still throw
        // IOException.
        if (!file.exists())
            return null;

        InputStream fis = null;
        try {
            fis = new FileInputStream(file);
            // Reading in 16 KB chunks keeps memory use fixed however large the file is; only the
            // bytes read in each pass are fed to the digest.
            byte[] buffer = new byte[16 * 1024];
            int length = 0;

            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            while ((length = fis.read(buffer)) != -1) {
                messageDigest.update(buffer, 0, length);
            }
            return convertByteToHex(messageDigest.digest());
        } finally {
            // The stream is closed on every exit path, including a read failure or a missing
            // algorithm.
            if (fis != null)
                fis.close();
        }
    }

    public static String getSHAWithBase64(String string) {

        if (string == null) {
            // A null input returns "", as does a missing SHA algorithm.
            return "";
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA");
            messageDigest.update(string.getBytes());

            // Base64.DEFAULT appends a line break. The 20-byte digest therefore
            // gives 28 characters plus "\n", unlike the NO_WRAP form in getSignSHAWithMD5.
            return Base64.encodeToString(messageDigest.digest(), Base64.DEFAULT);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getSignSHAWithMD5(Signature sign) {
        if (sign != null) {
            try {
                MessageDigest messageDigest = MessageDigest.getInstance("SHA");
                // The signature's raw bytes are hashed with SHA-1 (20 bytes) and encoded as 28
                // Base64 characters without line breaks. That text is then MD5-hashed into 32 hex
                // characters.
                messageDigest.update(sign.toByteArray());

                String result = Base64.encodeToString(messageDigest.digest(), Base64.NO_WRAP);

                return WAUtil.getMD5Hex(result);

            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();

            }
        }

        return "";

    }

    /**
     * The value is exact through BigDecimal and shifted six decimal places: 1990000 micros gives
     * 1.99.
     */
    public static float microsToDollar(long micros) {
        try {
            BigDecimal poMicros = new BigDecimal(micros);
            return poMicros.movePointLeft(6).floatValue();
        } catch (NumberFormatException e) {
            e.printStackTrace();
            // Fallback divides in float arithmetic, which can lose precision for large amounts.
            return micros / 1000000f;
        }
    }

    public static long dollerToMicros(float money) {
        try {
            // Building from String.valueOf uses the float's shortest decimal form: 0.99f becomes
            // "0.99" and then 990000 micros. Building from the float itself would carry binary
            // noise into the digits.
            BigDecimal poMoney = new BigDecimal(String.valueOf(money));
            // longValue drops any digits past the sixth decimal place instead of rounding them.
            return poMoney.movePointRight(6).longValue();
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return (long) money * 1000000;
        }
    }


    public static String getTimeZone() {
        // The "Z" pattern formats the default zone's current offset, for example "+0800", so
        // daylight saving is reflected at the time of the call.
        SimpleDateFormat sdf = new SimpleDateFormat("Z", Locale.getDefault());
        return sdf.format(new Date(System.currentTimeMillis()));
    }


    /**
     * Only site-local (private-range) addresses are kept; loopback, link-local and public
     * addresses are skipped. With onlyCurrent the first match is returned at once; otherwise every
     * match is joined, each followed by "\n".
     */
    public static String getIPAddress(boolean onlyCurrent) {

        StringBuilder builder = new StringBuilder();

        try {
            // Iterate over each network interface
            for (Enumeration<NetworkInterface> entries = NetworkInterface
                    .getNetworkInterfaces(); entries.hasMoreElements(); ) {

                NetworkInterface intf = entries.nextElement();

                // Iterate over each inetAddress
                Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {

                    final InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {

                        // IPv6 addresses are rarely site-local, so in practice the result is
                        // mostly private IPv4 addresses such as 192.168.x.x.
                        if (inetAddress.isSiteLocalAddress()) {

                            String hostAddress = inetAddress.getHostAddress();

                            if (hostAddress != null && onlyCurrent) {
                                return hostAddress;
                            } else {

                                builder.append(inetAddress.getHostAddress() + "\n");
                            }
                        }
                    }
                }
            }
        } catch (SocketException e) {

        }

        // Returns "" when nothing matched. After a SocketException it returns whatever was
        // collected before the failure.
        return builder.toString();
    }

    /**
     * Convert byte data to hex string data
     *
     * @param byteData
     * @return
     */
    private static String convertByteToHex(byte[] byteData) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < byteData.length; i++) {
            // Adding 0x100 forces three hex digits, and substring(1) keeps the last two, which
            // pads with a leading zero. Byte 5 gives 261, "105", "05"; byte -1 masks to 255,
            // giving 511, "1ff", "ff".
            sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
        }
        return sb.toString();
    }

    /**
     * 判断是否具有此权限
     *
     * @param context
     * @param permisions
     * @return
     */
    public static boolean checkPermissions(Context context,
                                           Collection<String> permisions) {
        // A null or empty collection counts as satisfied and returns true without any package
        // lookup.
        if (permisions != null && !permisions.isEmpty()) {
            PackageManager pm = context.getApplicationContext()
                    .getPackageManager();
            Set<String> declaredPermisions = new TreeSet<String>();
            try {
                // Compares against permissions the manifest requests, not those granted at run
                // time. A failed lookup leaves the set empty, so any non-empty request then
                // returns false.
                PackageInfo pinfo = pm.getPackageInfo(context.getPackageName(),
                        PackageManager.GET_PERMISSIONS);
                String[] permissions = pinfo.requestedPermissions;
                if (permissions != null) {
                    for (String s : permissions) {
                        declaredPermisions.add(s);
                    }
                }
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            }
            return declaredPermisions.containsAll(permisions);
        } else {
            return true;
        }
    }

    /**
     * Parses an APK file through the hidden PackageParser class by reflection and returns package
     * name, version and signatures. It returns null when any step fails, with exceptions printed.
     */
    public static WAApkInfo getAPKInfo(String apkPath) {
        try {
            Class<?> packageParser = Class.forName("android.content.pm.PackageParser");
            Constructor<?>[] cons = packageParser.getDeclaredConstructors();
            if (cons == null || cons.length < 1) {
                return null;
            }
            // Only the first declared constructor is tried: one with no parameters gets no
            // arguments, one with one parameter gets the APK path, and any other shape returns
            // null.
            Constructor con = cons[0];
            Object parserInstance = null;
            Class[] parameterTypes = con.getParameterTypes();
            if (parameterTypes == null || parameterTypes.length < 1) {
                parserInstance = con.newInstance();
            } else if (parameterTypes.length == 1) {
                parserInstance = con.newInstance(apkPath);
            } else {
                return null;
            }
            DisplayMetrics metrics = new DisplayMetrics();
            metrics.setToDefaults();
            Method[] methods = packageParser.getDeclaredMethods();
            Method parsePackageMethod = null;
            // The first public method named parsePackage is chosen, whatever its parameter list.
            for (Method method : methods) {
                if (!Modifier.isPublic(method.getModifiers())) {
                    continue;
                }
                if ("parsePackage".equals(method.getName())) {
                    parsePackageMethod = method;
                    LogUtil.e("WA_INTERFACE_3.20.0", "Find parsePackage method success");
                    break;
                }
            }
            if (parsePackageMethod == null) {
                LogUtil.e("WA_INTERFACE_3.20.0", "Find parsePackage method failed");
                return null;
            }
            Class[] classTypes = parsePackageMethod.getParameterTypes();
            Object[] methodObjs = new Object[classTypes.length];
            // Arguments are placed by parameter type into fixed slots: File first, then path
            // string, display metrics and the GET_SIGNATURES flag. A signature with neither 2 nor
            // 4 parameters is invoked with an array of nulls.
            if (classTypes.length == 2) {
                for (Class mclass : classTypes) {
                    if (File.class.getName().equals(mclass.getName())) {
                        methodObjs[0] = new File(apkPath);
                        continue;
                    }
                    if (int.class.getName().equals(mclass.getName())) {
                        methodObjs[1] = PackageManager.GET_SIGNATURES;
                    }
                }
            } else if (classTypes.length == 4) {
                for (Class mclass : classTypes) {
                    if (File.class.getName().equals(mclass.getName())) {
                        methodObjs[0] = new File(apkPath);
                        continue;
                    }
                    if (String.class.getName().equals(mclass.getName())) {
                        methodObjs[1] = apkPath;
                        continue;
                    }
                    if (DisplayMetrics.class.getName().equals(mclass.getName())) {
                        methodObjs[2] = metrics;
                    }
                    if (int.class.getName().equals(mclass.getName())) {
                        methodObjs[3] = PackageManager.GET_SIGNATURES;
                    }
                }
            }
            Object parsedPackage = parsePackageMethod.invoke(parserInstance, methodObjs);
            if (parsedPackage == null) {
                return null;
            }
            LogUtil.e("WA_INTERFACE_3.20.0", parsedPackage.getClass().getName());
            Method collectCertificates = null;
            // The certificate collector is looked up in the same public method list; without it
            // the method returns null before reading any fields.
            for (Method method : methods) {
                if (!Modifier.isPublic(method.getModifiers())) {
                    continue;
                }
                if ("collectCertificates".equals(method.getName())) {
                    collectCertificates = method;
                    LogUtil.e("WA_INTERFACE_3.20.0", "Find collectCertificates method success");
                    break;
                }
            }
            if (collectCertificates == null) {
                LogUtil.e("WA_INTERFACE_3.20.0", "Find collectCertificates method failed");
                return null;
            }
            classTypes = collectCertificates.getParameterTypes();
            methodObjs = new Object[classTypes.length];
            // For a two-parameter collector the parsed package and the GET_SIGNATURES flag are
            // passed; otherwise the arguments stay null.
            if (classTypes.length == 2) {
                methodObjs[0] = parsedPackage;
                methodObjs[1] = PackageManager.GET_SIGNATURES;
            }
            Class returnType = collectCertificates.getReturnType();
            Object obj = collectCertificates.invoke(parserInstance, methodObjs);
            if (boolean.class.getName().equals(returnType)) {
                if (!(boolean) obj) {
                    return null;
                }

            }
            WAApkInfo apkInfo = new WAApkInfo();
            // Result fields are read by exact field name from the parsed package's own declared
            // fields; names not listed are ignored, so a field that is not found leaves that
            // property unset.
            Field[] fields = parsedPackage.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mSignatures".equals(field.getName())) {
                    apkInfo.setSignatures((Signature[]) field.get(parsedPackage));
                } else if ("packageName".equals(field.getName())) {
                    apkInfo.setPackageName((String) field.get(parsedPackage));
                } else if ("mVersionCode".equals(field.getName())) {
                    apkInfo.setVersionCode((Integer) field.get(parsedPackage));
                } else if ("mVersionName".equals(field.getName())) {
                    apkInfo.setVersionName((String) field.get(parsedPackage));
                }
            }
            return apkInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取已安装应用的签名
     *
     * @param context
     * @return
     */
    public static String getInstalledAppSignatures(Context context, String apkPackageName) {
        PackageManager pm = context.getPackageManager();
        // Scans every installed package for the one whose name equals apkPackageName, which must
        // be non-null because equals is called on it.
        List<PackageInfo> pis = pm.getInstalledPackages(PackageManager.GET_SIGNATURES);
        for (PackageInfo pi : pis) {
            if (!apkPackageName.equals(pi.packageName)) {
                continue;
            }
            if (pi.signatures == null || pi.signatures.length < 1) {
                LogUtil.e("WA_INTERFACE_3.20.0", "No signature info");
                break;
            }
            // Only the first signature is returned, as the character form from toCharsString. A
            // package that is not found, or has no signatures, gives null.
            return pi.signatures[0].toCharsString();

        }
        return null;
    }

    public static String getCurrentLanguage(Context context) {
        // Reads the configuration locale, so the result follows the resources' current
        // configuration, for example "en" or "zh".
        Locale locale = context.getResources().getConfiguration().locale;

        if (locale == null) {
            return "";
        }

        return locale.getLanguage();
    }

    @SuppressLint("MissingPermission")
    public static String getAndroidId(Context context) {
        Bundle appBundle = getMataDatasFromManifest(context);

        // The default is the reverse of getDeviceId: a missing bundle or missing ENABLE_AND key
        // both enable collection, and only an explicit false returns "".
        boolean enableIm = appBundle == null || appBundle.getBoolean("com.wa.sdk.interface.ENABLE_AND", true);

        if (!enableIm) {
            return "";
        }
        String androidId = "";
        try {

            // get the Settings.Secure class by reflection
            String className = new StringBuffer("android.pro").append("vider.Set").append("tin").append("gs").toString(); // android.provider.Settings
            Class<?> settings = Class.forName(className);
            // Scans the nested classes of Settings for Secure and prints each class name seen on
            // the way.
            Class<?>[] classes = settings.getDeclaredClasses();
            Class<?> settingsSecure = null;
            String str = new StringBuffer("android.pro").append("vider.Set").append("tings$").append("Sec").append("ure").toString();
            for (int i = 0; i < classes.length; i++) {
                System.out.println("Class = " + classes[i].getName());
                // android.provider.Settings.Secure
                if (classes[i].getName().equals(str)) {
                    settingsSecure = classes[i];
                    break;
                }
            }

            // find the getString method
            Method m = null;
            if (settingsSecure != null) {
                String str2 = new StringBuffer("get").append("String").toString(); // getString
                // Looks up the static getString(ContentResolver, String) method; if Secure was not
                // found, m stays null and androidId stays "".
                m = settingsSecure.getMethod(str2, ContentResolver.class, String.class);
            }

            if (m != null) {

                String str3 = new StringBuffer("AND").append("ROID").append("_ID").toString();

                // get the value of 'ANDROID_ID'
                if (settingsSecure != null) {
                    Field f = settingsSecure.getField(str3);

                    // Reads the static ANDROID_ID constant to get the setting key, then invokes
                    // getString with a null receiver because it is static.
                    Object o = f.get(settingsSecure);

                    String settingName = o.toString();
                    Object obj = m.invoke(null, context.getContentResolver(), settingName);

                    if (obj != null) {

                        androidId = obj.toString();
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            // Each reflection failure is logged as a warning and leaves androidId at "", so
            // callers never see an exception from these cases.
            LogUtil.w("WAUtil",
                    "------Could not invoke andIdmethod, ClassNotFoundException------");
        } catch (NoSuchMethodException e) {
            LogUtil.w("WAUtil",
                    "------Could not invoke andIdmethod, NoSuchMethodException------");
        } catch (IllegalAccessException e) {
            LogUtil.w("WAUtil",
                    "------Could not invoke andIdmethod, IllegalAccessException------");
        } catch (InvocationTargetException e) {
            LogUtil.w("WAUtil",
                    "------Could not invoke andIdmethod, InvocationTargetException------");
        } catch (NoSuchFieldException e) {
            LogUtil.w("WAUtil",
                    "------Could not invoke andIdmethod, NoSuchFieldException------");
        }

        LogUtil.i("WAUtil", "AndroidId: " + androidId);

        return androidId;

    }

    /**
     * 测量子View的宽高
     *
     * @param child 子View
     */
    public static void measureView(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        // Views without layout params are treated as full-width and wrap-content height.
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // A parent spec of 0 is UNSPECIFIED with size 0, so a fixed lp.width becomes an EXACTLY
        // spec. MATCH_PARENT and WRAP_CONTENT leave the width unconstrained.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
        int lpHeight = lp.height;
        int childHeightSpec;
        // A positive height is measured exactly. Zero, MATCH_PARENT (-1) and WRAP_CONTENT (-2) are
        // all measured unconstrained.
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight,
                    View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
        }
        // After this call getMeasuredWidth and getMeasuredHeight are usable even though the view
        // has not been laid out.
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * 从META-INF下获取渠道号
     *
     * @param prefix META-INF/channel_(.*)
     * @return 空或没找到—返回空字符串；实际渠道号
     */
    public static String getChannelFromMetaInf(Context context, String prefix) {
        // Opens the installed APK as a zip and takes the first entry whose name starts with
        // "META-INF/" + prefix, ignoring case.
        String sourceDir = context.getApplicationInfo().sourceDir;
        String targetStr = "META-INF/" + prefix;
        String targetName = null;
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<? extends ZipEntry> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();
                if (entryName.toUpperCase().startsWith(targetStr.toUpperCase())) {
                    targetName = entryName;
                    break;
                }
            }
            if (!StringUtil.isEmpty(targetName)) {
                // The channel is the text after the first underscore and before any second one:
                // with prefix "channel", entry "META-INF/channel_abc" gives "abc", and
                // "META-INF/channel_a_b" gives "a".
                String[] strArr = targetName.split("_");
                if (strArr.length > 1)
                    return strArr[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The zip is closed whether or not an entry was found. An entry without an underscore,
            // no match, or any error all end in "".
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    /**
     * apk是否安装了
     *
     * @param context
     * @param packageName
     * @return
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        // Null or empty names return false without querying the package manager.
        if (StringUtil.isEmpty(packageName)) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            // A package that is not installed throws, which yields false.
            if (packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES) != null)
                return true;
        } catch (NameNotFoundException e) {
            return false;
        }
        return false;
    }

    /**
     * 判断是否为平板
     *
     * @param context
     * @return
     */
    public static boolean isTablet(Context context) {
        // Masks out the screen size bits, so both large and xlarge configurations count as
        // tablets.
        return ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
    }

    /**
     * 通过包名获取应用程序的名称。
     */
    public static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(),
                    0);
            // labelRes is 0 when the manifest label is a literal string rather than a resource;
            // getString then throws and the method returns "".
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 验证手机号码格式
     *
     * @param cellPhone
     * @return
     */
    public static boolean verifyMobile(String cellPhone) {
        if (StringUtil.isEmpty(cellPhone)) {
            return false;
        }
        final int mobileLength = 11;
        // The length check passes anything of 11 or more characters, but matches() requires the
        // whole string to be exactly a "1" followed by ten digits. A 12-digit input therefore
        // still returns false.
        if (cellPhone.length() >= mobileLength) {
            Pattern p = Pattern.compile("1\\d{10}");
            Matcher match = p.matcher(cellPhone);
            return match.matches();
        }
        return false;
    }

    /**
     * 加密手机号
     *
     * @param cellPhone
     * @return
     */
    public static String encryptMobile(String cellPhone) {
        // Inputs shorter than 11 characters return "" because the fixed substring indices need at
        // least 8 characters.
        if (StringUtil.isEmpty(cellPhone) || cellPhone.length() < 11) {
            return "";
        }
        // Keeps the first three and everything from index 7 on: "13812345678" becomes
        // "138****5678".
        return cellPhone.substring(0, 3) + "****"
                + cellPhone.substring(7, cellPhone.length());
    }

    /**
     * 获取当前应用中指定名称和类型的资源id
     *
     * @param context
     * @param resName 资源名
     * @param type    资源类型
     * @return
     */
    public static int getIdentifier(Context context, String resName, String type) {
        // Looks up the resource in this app's own package and returns 0 when no resource of that
        // name and type exists.
        return context.getResources().getIdentifier(resName, type, context.getPackageName());

    }

    /**
     * 获取用户国家简码，先用SIM卡，非CDMA时再用网络
     *
     * @param context
     * @return
     */
    @SuppressLint("MissingPermission")
    public static String getUserCountry(Context context) {
        String countryCode = "";
        try {
            final TelephonyManager service = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            final String simCountry = service.getSimCountryIso();
            // Only a two-letter ISO code is accepted, and it is lowercased, so a SIM value "CN"
            // becomes "cn".
            if (simCountry != null && simCountry.length() == 2) { // SIM卡
                countryCode = simCountry.toLowerCase();
                LogUtil.v("WA_INTERFACE_3.20.0", "使用SIM卡获取用户国家简码：" + countryCode);
                return countryCode;
            } else if (service.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // 网络

                final String networkCountry = service.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) {
                    countryCode = networkCountry.toLowerCase();
                    LogUtil.v("WA_INTERFACE_3.20.0", "使用网络获取用户国家简码：" + countryCode);
                    return countryCode;
                }
            }
        } catch (Exception e) {

        }
        LogUtil.v("WA_INTERFACE_3.20.0", "无法获取用户国家简码");
        return countryCode;
    }

    public static String loadDataFromAsset(Context context, String assetsName) {
        try {
            InputStream is = context.getAssets().open(assetsName);
            // The buffer is sized from available() and filled by a single read, then decoded as
            // UTF-8; any IOException returns null.
            int size = is.available();
            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // Convert the buffer into a string.
            return new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * 拼接订单第三方渠道信息
     */
    public static String extraWrapper(String platform, String extra) {
        String realExtInfo = "";

        if (!StringUtil.isEmpty(extra)) {
            LogUtil.v("WA_INTERFACE_3.20.0", "extra原：" + extra);
            // Backslashes are doubled before quotes are escaped, so the backslashes added for
            // quotes are not doubled again. For example a"b\c becomes a\"b\\c.
            realExtInfo = extra.replace("\\", "\\\\").replace("\"", "\\\"");
            LogUtil.v("WA_INTERFACE_3.20.0", "extra转:" + realExtInfo);
        }

        // Builds {"platform":"...","realExtInfo":"..."} by hand; platform is inserted without
        // escaping, and an empty extra gives realExtInfo "".
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("{");
        sBuilder.append("\"platform\":").append("\"").append(platform).append("\"")
                .append(",");
        sBuilder.append("\"realExtInfo\":").append("\"").append(realExtInfo)
                .append("\"");
        sBuilder.append("}");
        return sBuilder.toString();
    }

    /**
     * Single-argument form producing {"platform":"..."} with no realExtInfo key and no escaping.
     */
    public static String extraWrapper(String platform) {
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("{");
        sBuilder.append("\"platform\":").append("\"").append(platform).append("\"");
        sBuilder.append("}");
        return sBuilder.toString();
    }

    /**
     * 无法取得则返空字符串
     *
     * @return
     */
    public static String getDeviceName() {
        // Always returns "".
        return "";
    }

    /**
     * 无法取得则返空字符串
     *
     * @return
     */
    public static String getMac(Context context) {
        // Always returns "", whatever the context.
        return "";
    }

    /**
     * The delay grows in steps: starting from 0 ms it gives 1, then 5, 10, 15, 20, 25 and 30
     * minutes. Any input of 30 minutes or more returns exactly 30 minutes.
     */
    public static long getNextReportPaymentDuration(long lastDuration) {
        if (lastDuration < 1 * 60 * 1000) {
            return 1 * 60 * 1000;
        } else if (lastDuration < 5 * 60 * 1000) {
            return 5 * 60 * 1000;
        } else if (lastDuration < 30 * 60 * 1000) {
            // Between 5 and 30 minutes the delay grows by five minutes, so a 29-minute input gives
            // 34 minutes, which is the only case above the 30-minute value.
            return lastDuration + 5 * 60 * 1000;
        } else {
            return 30 * 60 * 1000;
        }
    }
}
