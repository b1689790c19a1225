/*
 * Runtime exception whose message names the class that must not be instantiated.
 */
package com.seldaria.util

class UtilityClassInstantiatedException(clazz: Class<*>) : RuntimeException("utility class $clazz cannot be instantiated.")
