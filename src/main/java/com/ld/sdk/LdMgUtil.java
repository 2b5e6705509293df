/*
 * Finds SDK implementation classes at runtime and creates them through reflection. loadMergeInfo
 * and loadReportInfo read an XML config from the app assets and keep the first plugin element.
 * They must run before initPlugin and getReportImp respectively, or those return null. getApiImpl
 * and initReport create a given or fixed class name instead. Every factory method returns null
 * rather than throwing when the class is missing or has no usable no-argument constructor, so
 * callers must null-check and cast the Object themselves.
 */
package com.ld.sdk;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.lang.reflect.Constructor;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LdMgUtil {
    private static final String TAG = "LdMgUtil";
    /**
     * Created lazily; getInstance is synchronized so concurrent first calls still produce only one
     * instance.
     */
    private static LdMgUtil instance;

    private static final String PLUGIN_XML_FILE = "plugin/plugin_config.xml";
    /**
     * Set by loadMergeInfo; while it is null, initPlugin returns null.
     */
    private PluginObj mPluginObj;
    private static final String REPORT_XML_FILE = "plugin/report_config.xml";
    /**
     * Set by loadReportInfo and read only by getReportImp.
     */
    private PluginObj mReportObj;
    private LdMgUtil() {
    }

    public synchronized static LdMgUtil getInstance() {
        if (instance == null) {
            instance = new LdMgUtil();
        }
        return instance;
    }
    /**
     * Joins the asset's lines into one string without separators, because readLine strips them.
     * Returns null when the asset cannot be opened or read, which findXml treats as a load
     * failure.
     */
    private static String getAssetConfigs(Context context, String fileName) {
        InputStreamReader ir = null;
        BufferedReader br = null;
        try {
            ir = new InputStreamReader(context.getAssets().open(fileName));
            br = new BufferedReader(ir);
            StringBuilder code = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                code.append(line);
            }
            return code.toString();
        } catch (Exception e) {
            return null;
        } finally {
            // Each reader is closed in its own try, so a failure closing one does not skip the
            // other.
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (ir != null) {
                    ir.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public  Object initPlugin(Context context) {
        Class<?> loginClass = null;
        try {
            // With no loaded config or no class name, returns before any reflection.
            if (mPluginObj == null || mPluginObj.pluginName == null) return null;
            loginClass = Class.forName(mPluginObj.pluginName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        try {
            // Needs a constructor with no parameters; any failure creating the instance is caught
            // below and yields null.
            Constructor<?> declaredConstructor = loginClass.getDeclaredConstructor(new Class[0]);
            return declaredConstructor.newInstance(new Object[0]);
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * Same no-argument creation as initPlugin, but for a fully qualified name from the caller.
     * Because lookup catches Exception, a null or unknown name also yields null.
     */
    public Object getApiImpl(String className) {
        Class<?> loginClass = null;
        try {
            loginClass = Class.forName(className);
        }catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        try {
            Constructor<?> declaredConstructor = loginClass.getDeclaredConstructor(new Class[0]);
            return declaredConstructor.newInstance(new Object[0]);
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * Returns whether a plugin element was found. A failed later call replaces an earlier loaded
     * config with null.
     */
    public boolean loadMergeInfo(Context context) {
        mPluginObj = findXml(context, PLUGIN_XML_FILE);
        if (mPluginObj == null) {
            return false;
        }
        return true;
    }

    /**
     * Uses a fixed class name and does not depend on report_config.xml, unlike getReportImp.
     */
    public Object initReport() {
        String reportImpClassName = "com.ld.sdk.report.LdReportApiImpl";
        Class<?> loginClass = null;
        try {
            loginClass = Class.forName(reportImpClassName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        try {
            Constructor<?> declaredConstructor = loginClass.getDeclaredConstructor(new Class[0]);
            return declaredConstructor.newInstance(new Object[0]);
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    public Object getReportImp(Context context) {
        Class<?> loginClass = null;
        try {
            if (mReportObj == null || mReportObj.pluginName == null) return null;
            loginClass = Class.forName(mReportObj.pluginName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        try {
            Constructor<?> declaredConstructor = loginClass.getDeclaredConstructor(new Class[0]);
            return declaredConstructor.newInstance(new Object[0]);
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    public boolean loadReportInfo(Context context) {
        mReportObj = findXml(context, REPORT_XML_FILE);
        if (mReportObj == null) {
            return false;
        }
        return true;
    }

    /**
     * Pull-parses the config text and returns at the first plugin start tag, ignoring any later
     * ones. Returns null if the asset is missing, no plugin element exists, or parsing fails.
     */
    public PluginObj findXml(Context context, String xmlPath) {
        String configContent = getAssetConfigs(context, xmlPath);

        if (configContent == null) {
            Log.e(TAG, "fail to load xml, " + xmlPath);
            return null;
        }
        XmlPullParser xmlParser = Xml.newPullParser();
        try {
            xmlParser.setInput(new StringReader(configContent));
            int eventType = xmlParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String name = xmlParser.getName();
                        if ("plugin".equals(name)) {
                            PluginObj plugin = new PluginObj();
                            // first attribute is the class name, second the plugin type
                            plugin.pluginName = xmlParser.getAttributeValue(0);
                            // Attributes are read by position, so their order in the XML matters,
                            // not their names. A plugin tag must carry at least two attributes.
                            plugin.pluginType = xmlParser.getAttributeValue(1);
                            Log.d(TAG, "Curr Supported Plugin: "
                                    + plugin.pluginType + "; pluginName:" + plugin.pluginName);
                            return plugin;
                        }
                        break;
                    default:
                        break;
                }
                // Advances one event at a time; the loop ends at END_DOCUMENT when no plugin tag
                // appears.
                eventType = xmlParser.next();
            }
        } catch (XmlPullParserException | IOException e) {
        }
        return null;
    }

    /**
     * Non-static inner class, so every instance belongs to an LdMgUtil; findXml creates them from
     * the singleton.
     */
    public class PluginObj {
        public String pluginName;
        public String pluginType;
    }
}
