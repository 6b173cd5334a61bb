/*
 * Reads a bean's readable properties into a map from property name to getter result. It asks the
 * JavaBeans Introspector for descriptors, keeps only those with a read method, lets an optional
 * predicate reject names, and invokes each remaining getter with no arguments. Every introspection
 * or invocation failure propagates to the caller.
 */
package com.quaridor.ext_transformer.util;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BeanProperties
{
    private static final Object[] NO_ARGS = new Object[0];

    private BeanProperties() {
    }

    // These use 'setAccessible's, so may cause SecurityExceptions
    public static Map getProperties(Object bean, Predicate predicate) throws Exception {
        Map result = new HashMap();
        PropertyDescriptor[] descriptors = getPropertyDescriptors2(bean.getClass());
        for (int i = 0; i < descriptors.length; ++i) {
            String key = descriptors[i].getName();

            // A null predicate keeps every readable property.
            if (predicate != null && !predicate.test(key))
                continue;

            Method read = descriptors[i].getReadMethod();
            // Allows the call even when normal access checks would refuse it, such as a public
            // getter declared in a non-public class.
            read.setAccessible(true);
            // An exception thrown by the getter arrives wrapped in InvocationTargetException and
            // stops the whole read.
            Object value = read.invoke(bean, NO_ARGS);
            result.put(key, value);
        }
        return result;
    }

    /**
     * Retrieve the JavaBeans <code>PropertyDescriptor</code>s
     * for the given bean class.
     * @param beanClass the bean class to analyze
     * @param includeReadMethods should read methods be in the resulting array
     * @param includeWriteMethods should write methods be in the resulting array
     * @return PropertyDescriptor array for this bean
     * (never <code>null</code>)
     * @throws IntrospectionException from Java reflection
     */
    private static PropertyDescriptor[] getFilteredPropertyDescriptors(
            Class beanClass, boolean includeReadMethods, boolean includeWriteMethods) throws IntrospectionException {

        // Using Object as the stop class leaves out properties inherited from Object, such as
        // "class".
        PropertyDescriptor[] rawDescriptors = Introspector.getBeanInfo(beanClass, (objectClass == null ? ( objectClass = classForName("java.lang.Object")) : objectClass)).getPropertyDescriptors();
        // When both kinds are requested, the Introspector's array is returned without filtering or
        // copying.
        if (includeReadMethods && includeWriteMethods) {
            return rawDescriptors;
        }
        else {
            List pds = new ArrayList(rawDescriptors.length);
            for (int i = 0; i < rawDescriptors.length; i++) {
                PropertyDescriptor pd = rawDescriptors[i];
                // A descriptor stays if it has any requested accessor; with reads only, write-only
                // properties are dropped.
                if ((includeReadMethods && pd.getReadMethod() != null) ||
                        (includeWriteMethods && pd.getWriteMethod() != null)) {
                    pds.add(pd);
                }
            }
            PropertyDescriptor[] result =
                    (PropertyDescriptor[]) pds.toArray(new PropertyDescriptor[pds.size()]);
            return result;
        }
    }

    static Class objectClass;

    public static PropertyDescriptor[] getPropertyDescriptors2(Class beanClass) throws IntrospectionException {
        return getFilteredPropertyDescriptors(beanClass, true, false);
    }

    /**
     * Turns ClassNotFoundException into the unchecked NoClassDefFoundError.
     */
    static Class classForName(String className) {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
