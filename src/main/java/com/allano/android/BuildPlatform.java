/*
 * Declares an empty public class with no members or behavior.
 */
package com.allano.android;

public class BuildPlatform {}
