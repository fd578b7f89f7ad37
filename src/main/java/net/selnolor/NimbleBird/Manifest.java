/*
 * Declares one constant, the package-qualified name of the C2D_MESSAGE permission.
 */
package net.selnolor.NimbleBird;

public final class Manifest
{
	public static final class permission
	{
		public static final String C2D_MESSAGE = "net.selnolor.NimbleBird.permission.C2D_MESSAGE";
	}
}
