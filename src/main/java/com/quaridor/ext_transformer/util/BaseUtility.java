/*
 * Empty abstract class; subclasses inherit no members from it.
 */
package com.quaridor.ext_transformer.util;

public abstract class BaseUtility
{
}
