package com.LorbeLia.util;

/**
 * Interface to be implemented by any fragment that wants a specific name.
 */
public interface TitledFragment {

    String name();
}
