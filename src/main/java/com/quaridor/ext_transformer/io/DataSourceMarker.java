/*
 * Declares an empty marker interface with no methods of its own.
 */
package com.quaridor.ext_transformer.io;

public interface DataSourceMarker {}
