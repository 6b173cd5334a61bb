/*
 * Creates an object from the first class in a list of names that can be loaded and built with its
 * no-argument constructor.
 */
package com.quaridor.ext_transformer.image;

class ClassInstantiator {
  private ClassInstantiator() {
  }

  public static Object instantiateFirst(String[] classNames) {
    String errorMessage = null;
    if (classNames == null || classNames.length == 0)
      throw new IllegalArgumentException("Array must have at least one member");
    for (int i = 0; i < classNames.length; i++) {
      try {
        return Class.forName(classNames[i]).newInstance();
      } catch (ClassNotFoundException e) {
        errorMessage = e.getMessage();
      } catch (InstantiationException e) {
        errorMessage = e.getMessage();
      } catch (IllegalAccessException e) {
        errorMessage = e.getMessage();
      }
    }
    // Reached only when every name failed; the Error carries the message of the last failure.
    throw new Error(errorMessage);
  }
}
