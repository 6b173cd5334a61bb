/*
 * Works out platform facts once, when the class loads: Web Start, macOS (from mrj.version),
 * Windows (os.name containing "windows"), Quartz rendering and the tonic.debug flag. Property
 * reads go through getProperty, which turns any failure into null, so a refused read cannot break
 * class loading.
 */
package com.quaridor.ext_transformer.util;

import java.lang.reflect.Method;

public class Platform
{
    public static final boolean debug;
    private static final boolean webStart;
    private static final boolean windows;
    private static final boolean macOs;
    private static final boolean quartzEnabled;

    static {
        webStart = detectWebStart();
        macOs = getProperty("mrj.version") != null;
        String osName = getProperty("os.name");
        windows = (osName != null && osName.toLowerCase().indexOf("windows") >= 0);
        // Quartz is probed only when macOS was found; elsewhere it is false.
        quartzEnabled = macOs && detectQuartz();
        debug = getBooleanProperty("tonic.debug");
    }

    private static boolean detectWebStart() {
        try
        {
            Class serviceManagerClass = Class.forName("javax.jnlp.ServiceManager");
            Method getServiceNames = serviceManagerClass.getMethod("getServiceNames", null);
            // getServiceNames is static, so it is invoked with no target. Any Throwable, including
            // a missing JNLP library, gives false.
            Object result = getServiceNames.invoke(null, null);
            return null != result;
        }
        catch (Throwable t)
        {
            return false;
        }
    }

    private static boolean detectQuartz() {
        try {
            Class rendererClass = Class.forName("apple.awt.RuntimeOptions");
            Object options = rendererClass.newInstance();
            // Compares the Renderer value of a new RuntimeOptions object with the static Quartz
            // constant.
            Object renderer = rendererClass.getField("Renderer").get(options);
            Object quartz = rendererClass.getField("Quartz").get(null);
            return renderer.equals(quartz);
        }
        catch (Throwable t) {
        }
        return true; // assume Quartz when detection fails
    }

    private Platform() {
    }

    public static boolean isQuartzEnabled() {
        return quartzEnabled;
    }

    public static String getProperty(String property) {
        try {
            return System.getProperty(property);
        }
        catch (Throwable t) {
            return null;
        }
    }

    public static boolean getBooleanProperty(String property) {
        String value = getProperty(property);
        return (value != null ? value.equalsIgnoreCase("true") : false);
    }
}
